/*
 * Drives a single timed exercise screen. It takes the exercise's title, GIF and details from
 * static fields of M3_4Activity and starts a countdown of M3_4Activity.timeSerie seconds as soon
 * as its view is built. Pausing, opening details and onPause only set isPaused; the running timer
 * cancels itself on its next tick, and timeRemaining holds the milliseconds left so continue can
 * start a new timer from there. Back replaces the screen with P3. Forward and the end of the
 * countdown replace it with P4, with a spoken announcement of the next exercise. The "voz" and
 * "pito" preferences, true when unset, switch speech and the whistle.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p.P4;

public class M3 extends Fragment   {
    /**
     * Filled from M3_4Activity in onCreateView; ejercicioNext serves only the announcement of the
     * next exercise.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Any timer checks this on every tick and cancels itself when it is set, so a pause lands
     * within one tick interval.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and forward and cleared only by continue, so a timer outliving this screen
     * stops on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by each unpaused tick; 0 until the first tick, and the start
     * point for continue.
     */
    private long timeRemaining = 0;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per series; it scales the start time and the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These statics are read once, so M3_4Activity must have filled them before this view is
        // built.
        ejercicio = M3_4Activity.ejercicio03;
        desc = M3_4Activity.desc03;
        gif = M3_4Activity.gif03;
        video = M3_4Activity.video03;
        ejercicioNext = M3_4Activity.ejercicio04;
        // referencia al titulo
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide.with(this) binds the image load to this fragment's lifecycle.
        Glide.with(this).load(gif).into(gifImageView);

        //final Variables de ejercicio
        String titu = ejercicio;
        // The info listener below captures these effectively final copies.
        String des = desc;
        String g = gif;
        String v = video;
        ImageView lastImage = (ImageView) view.findViewById(R.id.ejer3);
        // This screen marks ejer3 in the shared layout.
        lastImage.setImageResource(R.drawable.ic_tool_8);

        // Cambiar altura de la nueva imagen agregada
        ViewGroup.LayoutParams layoutParams = lastImage.getLayoutParams();
        // Pixel height, not dp, so the result varies with screen density.
        layoutParams.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Stops the GIF and pauses the timer before showing details; when the user returns, the
        // countdown waits for continue.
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

        // NumberFormatException if timeSerie is not an integer; 0 would make the progress divisor
        // zero.
        duration = Integer.parseInt(M3_4Activity.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Both flags are cleared first so the new timer's ticks run, and it starts from
        // timeRemaining, not the full series.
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
                            // Remaining share as a percentage: with duration 45 the divisor is
                            // 450, so 45000 ms gives 100 and 9000 ms gives 20.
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



                // Speech is on unless "voz" was saved as false.
                boolean vozIsEnabled = sharedPref.getBoolean("voz", true);
                if (vozIsEnabled) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Only raises isPaused; the last unpaused tick has already stored timeRemaining.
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
        // Speaks pausa plus this exercise's name, then loads P3.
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
                loadFragment(new P3());
            }
        });

        ImageView forwardButton = (ImageView) view.findViewById(R.id.right);
        // Like the end of the countdown but without the whistle or the progress reset: it
        // announces the next exercise and loads P4.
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

                loadFragment(new P4());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flipped so the bar empties toward the other end as progress drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());


        // Initialize the timer duration (in milliseconds)
        long timeInSeconds = duration * 1000;

        // duration * 1000 is milliseconds, e.g. 45 gives 45000. The views and ttsManager used by
        // the timer are assigned above this.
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

        // Runs immediately, so the countdown needs no press of continue at first.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; the timer stays paused until continue.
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
        // The same flag as the pause button stops the countdown when the screen loses the
        // foreground.
        isPaused = true;
    }

    /**
     * onFinish target for both timers: it zeroes the bar, whistles if "pito" is on, speaks the
     * next exercise if "voz" is on, and moves to P4.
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
        loadFragment(new P4());
    }


    /**
     * Swaps target into content_main; getActivity() must be non-null, so the fragment must still
     * be attached.
     */
    public void loadFragment(Fragment target){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, target);
        // The swap is scheduled by commit(), not performed immediately.
        ft.commit();
    }

}
