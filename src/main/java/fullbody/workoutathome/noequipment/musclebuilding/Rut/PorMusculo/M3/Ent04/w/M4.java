/*
 * Shows one timed exercise. It reads the title, GIF, description and video from M3_4Activity's
 * static fields and counts down M3_4Activity.timeSerie seconds from the moment its view is
 * created. Pause, info and onPause raise isPaused, which makes the timer cancel itself on its next
 * tick. timeRemaining carries the milliseconds left so continue can build a new timer that resumes
 * from there. Back replaces the screen with P4. Forward and a completed countdown replace it with
 * P5 and speak the next exercise's name. The "voz" and "pito" preferences, true by default,
 * control speech and the whistle.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p.P5;

public class M4 extends Fragment   {
    /**
     * Taken from M3_4Activity when the view is created; ejercicioNext is spoken when moving on.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick by whichever timer is running; when it is set, that timer cancels
     * itself within one interval.
     */
    private boolean isPaused = false;
    /**
     * Back and forward set it and continue clears it, so a timer left running after navigation
     * ends on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds from the last unpaused tick; continue resumes from it, and it is 0
     * before any tick.
     */
    private long timeRemaining = 0;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per series, used for the start time and the progress scale.
     */
    private int duration;
    private SharedPreferences sharedPref;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // One-time reads, so M3_4Activity must have set them before this view exists.
        ejercicio = M3_4Activity.ejercicio04;
        desc = M3_4Activity.desc04;
        gif = M3_4Activity.gif04;
        video = M3_4Activity.video04;
        ejercicioNext = M3_4Activity.ejercicio05;
        // referencia al titulo
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide.with(this) scopes the load to this fragment's lifecycle.
        Glide.with(this).load(gif).into(gifImageView);

        //final Variables de ejercicio
        String titu = ejercicio;
        // Effectively final copies for capture by the info listener.
        String des = desc;
        String g = gif;
        String v = video;
        ImageView lastImage = (ImageView) view.findViewById(R.id.ejer4);
        // This screen marks ejer4 in the shared layout.
        lastImage.setImageResource(R.drawable.ic_tool_8);

        // Cambiar altura de la nueva imagen agregada
        ViewGroup.LayoutParams layoutParams = lastImage.getLayoutParams();
        // Pixel units, so the result depends on screen density.
        layoutParams.height = 100;


        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Details pause both the animation and the countdown; on return, the timer resumes only
        // through continue.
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

        // Non-integer text throws NumberFormatException, and 0 would make the progress divisor
        // zero.
        duration = Integer.parseInt(M3_4Activity.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Clearing both flags before building the timer keeps it from cancelling at once; it
        // resumes from timeRemaining.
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
                            // With duration 60 the divisor is 600, so 60000 ms gives 100 and 30000
                            // ms gives 50.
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



                // Off only when "voz" was stored as false.
                boolean vozIsEnabled = sharedPref.getBoolean("voz", true);
                if (vozIsEnabled) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Sets isPaused so the timer stops on its next tick, keeping the last stored
        // timeRemaining.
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
        // Announces pausa plus this exercise's name, then loads P4.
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
                loadFragment(new P4());
            }
        });

        ImageView forwardButton = (ImageView) view.findViewById(R.id.right);
        // Announces the next exercise and loads P5, skipping the whistle and the progress reset
        // done on a finished countdown.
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

                loadFragment(new P5());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the far end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());


        // Initialize the timer duration (in milliseconds)
        long timeInSeconds = duration * 1000;

        // duration * 1000 gives milliseconds, e.g. 60 gives 60000. Its ticks rely on textView and
        // progressBar, which are already assigned above.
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

        // The countdown begins as soon as the view is built.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes; the countdown waits for continue.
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
        // Backgrounding pauses the countdown through the same flag as the pause button.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish: it clears the bar, whistles if "pito" is on, speaks
     * the next exercise if "voz" is on, then loads P5.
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
        loadFragment(new P5());
    }


    /**
     * Puts target into content_main; getActivity() must be non-null, so the fragment must still be
     * attached.
     */
    public void loadFragment(Fragment target){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, target);
        // Scheduled by commit(), so the replacement happens after this call returns.
        ft.commit();
    }

}
