/*
 * Runs one timed exercise screen. It shows the exercise title and animated GIF read from static
 * fields of M3_4Activity, counts down the series time parsed from M3_4Activity.timeSerie, and then
 * moves on to the next screen. onCreateView starts a countdown at once. The pause button, the info
 * panel and onPause only raise isPaused, and the timer cancels itself on its next tick, while
 * timeRemaining keeps the last remaining milliseconds so the continue button can start a fresh
 * timer from that point. The back button replaces this screen with P2. The forward button and a
 * finished countdown replace it with P3 and speak the next exercise's name. The "voz" and "pito"
 * preferences, both true when unset, turn speech and the whistle on or off.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.M3_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p.P3;

public class M2 extends Fragment   {

    /**
     * Exercise data copied from M3_4Activity's static fields in onCreateView; ejercicioNext is
     * used only in the spoken announcement of what follows.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, back, forward and onPause. A running timer checks it on each tick and
     * cancels itself, so stopping takes effect on the next tick, up to one interval later.
     */
    private boolean isPaused = false;
    /**
     * Raised only by back and forward and cleared only by continue, so a timer still running after
     * the screen is replaced cancels itself on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue restarts from this value, so it
     * stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in seconds; it sets both the starting time and the divisor of the progress
     * percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once here, so M3_4Activity must have set these static fields before this view is
        // created.
        ejercicio = M3_4Activity.ejercicio02;
        desc = M3_4Activity.desc02;
        gif = M3_4Activity.gif02;
        video = M3_4Activity.video02;
        ejercicioNext = M3_4Activity.ejercicio03;
        // referencia al titulo
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the load to this fragment's lifecycle.
        Glide.with(this).load(gif).into(gifImageView);

        //final Variables de ejercicio
        String titu = ejercicio;
        // Copies for the info listener, which captures these effectively final locals.
        String des = desc;
        String g = gif;
        String v = video;

        ImageView lastImage = (ImageView) view.findViewById(R.id.ejer2);
        // Each screen of this set marks its own ejerN image in the shared layout; this one marks
        // ejer2.
        lastImage.setImageResource(R.drawable.ic_tool_8);

        // Cambiar altura de la nueva imagen agregada
        ViewGroup.LayoutParams layoutParams = lastImage.getLayoutParams();
        // LayoutParams height is in pixels, not dp, so the on-screen size depends on display
        // density.
        layoutParams.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the details screen stops the GIF and pauses the countdown; after returning, only
        // continue restarts the timer.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu); //titulo
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Start the destination activity
                startActivity(intent);
            }
        });


        // Leer SharedPref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not an integer string; a value of 0 would
        // make the progress divisor zero.
        duration = Integer.parseInt(M3_4Activity.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Clears both flags before building the new timer so its first tick is not cancelled, then
        // counts down from timeRemaining rather than the full series.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the series left: for duration 30 the divisor is 300, so
                            // 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Speech stays on unless "voz" has been stored as false.
                boolean vozIsEnabled = sharedPref.getBoolean("voz", true);
                if (vozIsEnabled) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Pausing only raises isPaused; timeRemaining keeps the value from the last tick before
        // the pause.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                boolean vozIsEnabled = sharedPref.getBoolean("voz", true);
                if (vozIsEnabled) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView backButton = (ImageView) view.findViewById(R.id.left);
        // Back speaks the pausa text followed by this exercise's own name, then loads P2.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean vozIsEnabled = sharedPref.getBoolean("voz", true);
                if (vozIsEnabled) {
                    String text = getResources().getString(R.string.pausa);
                    String out = ejercicio;
                    ttsManager.initQueue(text + out);
                }
                loadFragment(new P2());
            }
        });

        ImageView forwardButton = (ImageView) view.findViewById(R.id.right);
        // Same outcome as a finished countdown, without the whistle or the progress reset: it
        // announces the next exercise and loads P3.
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                boolean vozIsEnabled = sharedPref.getBoolean("voz", true);
                if (vozIsEnabled) {
                    String text = getResources().getString(R.string.pausa);
                    String out = ejercicioNext;
                    ttsManager.initQueue(text + out);
                }

                loadFragment(new P3());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar drains from the opposite end as progress falls from 100 to
        // 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());


        // Initialize the timer duration (in milliseconds)
        long timeInSeconds = duration * 1000;

        // duration * 1000 is in milliseconds, so 30 gives 30000. textView, progressBar and
        // ttsManager are assigned above this, so the timer's ticks and onFinish can use them.
        CountDownTimer countDownTimer = new CountDownTimer(timeInSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Starts as soon as the view is created, so the exercise begins without pressing continue.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a timer paused by onPause stays stopped until continue
        // is pressed.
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
        // Leaving the foreground pauses the countdown through the same flag as the pause button.
        isPaused = true;
    }

    /**
     * Shared by both timers' onFinish: it clears the bar, whistles if "pito" is on, announces the
     * next exercise if "voz" is on, then loads P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Play whistle sound if sound setting on
        boolean pitoIsEnabled = sharedPref.getBoolean("pito", true);
        if (pitoIsEnabled) {
            SoundPool.playWhistle(getContext());
        }
        boolean vozIsEnabled = sharedPref.getBoolean("voz", true);
        if (vozIsEnabled) {
            String text = getResources().getString(R.string.pausa);
            String out = ejercicioNext;
            ttsManager.initQueue(text + out);
        }
        loadFragment(new P3());
    }


    /**
     * Replaces whatever fragment is in content_main with target; getActivity() must be non-null,
     * so the fragment must still be attached.
     */
    public void loadFragment(Fragment target){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, target);
        // commit() schedules the replacement rather than running it immediately.
        ft.commit();
    }

}
