/*
 * Runs the rest countdown shown before the exercise held in the 09 fields of Dia01ActTime, with
 * that exercise's name, GIF and a link to its detail screen. onCreateView starts a timer of
 * timePause seconds whose ticks refresh the seconds label, the progress bar and timeRemaining. The
 * pause, info, left and right handlers and onPause stop it by setting the shared isPaused or
 * isCanceled flags, which the timer checks on each tick. The continuar button launches a new timer
 * from timeRemaining. On finish or right, the screen is replaced by M9, and left returns to M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P9 extends Fragment {

    /**
     * Name from the 08 fields, spoken when left returns to the preceding exercise.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Shared between the listeners, onPause and every tick of whichever timer is running; a tick
     * that sees either flag true cancels its timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds recorded by an unpaused tick, which seeds the resumed
     * timer; it is 0 before any tick.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, also the divisor in the progress formula.
     */
    private int duration;

    public P9() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once from static fields, so Dia01ActTime must be populated before this view is
        // created.
        ejercicio0Name = Dia01ActTime.ejercicio08;
        ejercicioName = Dia01ActTime.ejercicio09;
        ejercicioDesc = Dia01ActTime.desc09;
        ejercicioGif = Dia01ActTime.gif09;
        ejercicioVideo = Dia01ActTime.video09;

        TextView name = v.findViewById(R.id.titulo);
        name.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer = v.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Sets the ejer9 icon height to 100 pixels through the view's own params object.
        params.height = 100;

        // Copies captured by the info listener and passed as intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v2 = ejercicioVideo;

        LinearLayout linear = v.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Pauses the GIF and the countdown before opening DetailActCls; the countdown
                // stays paused on return until continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });

        TextView preparate = v.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        //Timer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be integer text or parseInt throws, and it must be non-zero for the
        // progress division below.
        duration = Integer.parseInt(Dia01ActTime.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Flipping the bar by 180 degrees makes it empty toward the other end as the value drops.
        progressBar.setRotation(180f);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int before widening, for example a duration of 45 gives 45000 ms.
        long time = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // With no stored "voz" value the default true applies and the pause cue is spoken.
                if (sharedPref.getBoolean("voz", true)) {
                    String textPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPause);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags lets the timer cancel itself on its next tick once this
                // fragment is swapped out.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text0 = ejercicio0Name;
                    ttsManager.initQueue(text0);
                }

                loadFragment(new M8());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text0 = ejercicioName;
                    ttsManager.initQueue(text0);
                }

                loadFragment(new M9());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textPause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textPause);
                }

                // Clearing the flags is what lets the new timer's ticks run rather than cancel.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts down from timeRemaining in 100 ms steps. Its finish swaps in M9 without
                // the whistle or spoken name that the first timer gives.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Gives the percent of rest left, for example duration 20 with 5000 ms
                            // left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // Started as the view is built, so the rest runs immediately without user input.
        new CountDownTimer(time, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // The whistle plays when "pito" is true, which is its default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text0 = ejercicioName;
                    ttsManager.initQueue(text0);
                }

                // Sets the bar to zero because the final tick may not have reached it.
                progressBar.setProgress(0);
                loadFragment(new M9());

            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation on each start, independent of whether the countdown is paused.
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
        // Leaving the foreground pauses the countdown, which then only resumes through continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity must be non-null, so this is valid only while attached. The commit queues
        // the replacement of R.id.content_main rather than running it at once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
