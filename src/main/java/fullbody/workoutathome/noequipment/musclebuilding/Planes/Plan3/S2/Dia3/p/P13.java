/*
 * Shows the rest countdown that comes before exercise 13 of this day's routine, along with that
 * exercise's title and animated GIF, and then hands the screen to M13. onCreateView reads the
 * exercise data from static fields of Dia03ActTime, starts a countdown of timePause seconds, and
 * wires the info, pause, continue, left and right buttons. Every timer shares the isPaused and
 * isCanceled flags and the timeRemaining field. A timer cancels itself on its first tick after
 * either flag is set, and continue starts a new timer from the saved timeRemaining. Moving to
 * another exercise screen goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P13 extends Fragment {

    private GifImageView gifImageView;
    String ejercicioGif, ejercicioVideo;
    /**
     * These values are copied from Dia03ActTime in onCreateView. ejercicio0Name holds exercise
     * 12's name, which is spoken when the left button sends the user back to M12.
     */
    String ejercicioName, ejercicioDesc, ejercicio0Name;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * This is the rest length in whole seconds. It is also used as a divisor when computing
     * progress, so it must be non-zero.
     */
    private int duration;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Info, pause and onPause set this flag. Each timer checks it on every tick and cancels
     * itself, which freezes the countdown until continue clears the flag.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set this flag, because those buttons leave the screen. It
     * stops the running timer so that the timer cannot reach its own onFinish afterwards.
     */
    private boolean isCanceled = false;

    /**
     * This field holds the milliseconds left as of the last unpaused tick, and continue restarts
     * from it. It is still 0 if pause is pressed before any tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is kept only for the left button's spoken cue.
        ejercicio0Name = Dia03ActTime.ejercicio12;

        ejercicioName = Dia03ActTime.ejercicio13;
        ejercicioDesc = Dia03ActTime.desc13;
        ejercicioGif = Dia03ActTime.gif13;
        ejercicioVideo = Dia03ActTime.video13;

        TextView textTitu = view.findViewById(R.id.titulo);
        textTitu.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif13 string into the view. onStart and onStop then start and stop the
        // animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView exerIcon = view.findViewById(R.id.ejer13);
        exerIcon.setImageResource(R.drawable.ic_ejercicios);
        exerIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The current exercise's icon is tinted dark red and set to 100 pixels high through its
        // layout params, before the first layout.
        exerIcon.getLayoutParams().height = 100;

        // These effectively final locals can be captured by the listener below. The intent carries
        // the values as they were read here.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout icon = view.findViewById(R.id.info);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Opening the detail screen also pauses the countdown. On return the timer stays
                // frozen until continue is pressed.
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

        TextView timerStart = (TextView) view.findViewById(R.id.textPausa);
        timerStart.setText(R.string.preparate);

        // The 'voz' preference gates spoken cues and 'pito' gates the whistle. Each cue is enabled
        // when its key is absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia03ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so its fill runs from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // A fresh TTSManager is made per view. Every cue below is queued on it with initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // This converts the rest to milliseconds. For a timePause of "20" this gives 20000.
        long pause = duration * 1000;

        ImageView butPausa = view.findViewById(R.id.pausa);
        butPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This only sets the flag. The running timer cancels itself on its next tick, and
                // timeRemaining keeps that tick's value.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textSn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textSn_pause);

                }
            }
        });

        ImageView bLeft = view.findViewById(R.id.left);
        bLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raising both flags keeps the running timer from later finishing and loading M13
                // after M12 has already replaced this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textSn_left = ejercicio0Name;
                    ttsManager.initQueue(textSn_left);
                }
                loadFragment(new M12());


            }
        });

        ImageView bRight = view.findViewById(R.id.right);
        bRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This skips the rest of the countdown. It speaks the next exercise and loads M13,
                // with the same spoken cue as a finished countdown but without the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textSn_right = ejercicioName;
                    ttsManager.initQueue(textSn_right);
                }
                loadFragment(new M13());


            }
        });

        ImageView cWeiter = view.findViewById(R.id.continuar);
        cWeiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textSn_pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textSn_pause);
                }

                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long time = timeRemaining;
                // A new timer is built because the earlier one has cancelled itself. It starts
                // from timeRemaining with the same 100 ms interval argument and the same tick
                // logic.
                new CountDownTimer(time, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This uses the same scaling as the first timer: the percentage of the
                            // full rest still left.
                            final int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This finish plays no whistle and speaks nothing. It only moves on to M13.
                    public void onFinish() {

                        loadFragment(new M13());
                    }
                }.start();
            }
        });


        // The initial countdown starts as soon as the view is created.
        new CountDownTimer(pause, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds are truncated, so 19999 ms left shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration * 10 equals pause / 100, so the quotient is the percentage left.
                    // With duration 20 and 10000 ms left: 10000 / 200 = 50.
                    final int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // This is saved on each unpaused tick so continue can resume from here.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle and the spoken exercise name mark the start of exercise 13. Each one
                // plays unless its preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textSn_voz_start = ejercicioName;
                    ttsManager.initQueue(textSn_voz_start);
                }

                // The bar is cleared because the last tick may have left a small non-zero value.
                progressBar.setProgress(0);

                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment is shown again. The countdown does not restart
        // and waits for continue.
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
        // The countdown stops whenever the fragment leaves the foreground, for example when
        // DetailActCls opens.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must be attached to its activity here. The new fragment replaces whatever
        // is in R.id.content_main, and commit only schedules the change.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
