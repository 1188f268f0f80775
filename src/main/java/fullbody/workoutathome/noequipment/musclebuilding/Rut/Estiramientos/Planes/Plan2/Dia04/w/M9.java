/*
 * Runs step 9 of Dia04's routine, taking its texts, GIF and video address from Dia04's ...09
 * fields, the next step's name from ejercicio10 and the length in seconds from Dia04.timeSerie. A
 * countdown with 100 ms ticks starts as soon as the view is created, and each live tick updates
 * the seconds label and progress bar and saves the milliseconds left in timeRemaining. Pause,
 * info, the two arrows and onPause only set isPaused or isCanceled, and the running timer cancels
 * itself on its next tick that sees either flag. The continue button clears both flags and starts
 * a new timer from timeRemaining. A finished countdown or the right arrow loads P10, and the left
 * arrow loads P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.p.P9;

public class M9 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared by the listeners, the lifecycle callbacks and every timer this fragment creates. True
     * means the countdown stops at its next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused when the user leaves by an arrow, so ticks arriving after the
     * replace only cancel.
     */
    private boolean isCanceled = false;
    /**
     * Written on every live tick and read by the continue button; it stays 0 until the first tick
     * runs.
     */
    private long timeRemaining = 0;
    private int duration;
    String ejercicio;
    String gif;
    String video;
    String desc;
    String ejercicioNext;
    public M9() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads the ninth step's entries from Dia04, plus the tenth step's name for spoken
        // announcements.
        ejercicio = Dia04.ejercicio09;
        desc = Dia04.desc09;
        gif = Dia04.gif09;
        video = Dia04.video09;
        ejercicioNext =  Dia04.ejercicio10;
        TextView tTittle = view.findViewById(R.id.titulo);
        tTittle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from gif into gifImageView. Starting and stopping the animation is
        // left to the lifecycle methods and the buttons.
        Glide.with(this).load(gif).into(gifImageView);


        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_tool_8);
        // The marker height is in pixels.
        ejer9.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops the GIF and the count before opening DetailActCls, so the timer does not
                // run while the details are shown.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeServStr =  Dia04.timeSerie;
        // duration stays in seconds, so "40" becomes 40. A non-numeric timeSerie makes parseInt
        // throw before the view is returned.
        duration = Integer.parseInt(timeServStr);

        ImageView ok = view.findViewById(R.id.continuar);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Create a countdown timer with the current time remaining
                long timeToCountDown = timeRemaining;
                // Resumes from the saved milliseconds: a step stopped at 8 300 ms restarts as an 8
                // 300 ms countdown, while progress is still measured against the full duration.
                CountDownTimer timer = new CountDownTimer(timeToCountDown, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update the text view with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar based on the total duration
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // For duration 40 the divisor is 400, so 40 000 ms gives 100, 20 000
                            // ms gives 50, and the last 399 ms give 0.
                            progressBar.setProgress(progress);

                            // Update the time remaining
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                // Start the countdown timer
                timer.start();

                // The spoken cue follows the timer start and is skipped when "voz" is false.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(weiter);}
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(pause);}
                // Sets only isPaused, so a later tap on continue resumes with the saved
                // timeRemaining.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags go up before the replace so the old timer stops at its next tick. The
                // name spoken is this step's own, then P9 is loaded.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);

                    String ejercicioV = ejercicio;
                    ttsManager.initQueue(pause + ejercicioV);}
                Fragment fragment = new P9();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the timer like the left arrow, announces ejercicioNext and loads P10, the
                // same as a finished countdown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);

                    String ejercicioV = ejercicioNext;
                    ttsManager.initQueue(pause + ejercicioV);}
                Fragment fragment = new P10();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // 40 seconds becomes 40 000 ms, with the same 100 ms tick as the resume timer.
        long durationInMillis = duration * 1000;
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // This first timer and any resume timer share the same flags, so one flag change
                // stops whichever timer is running.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update the text view with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar based on the total duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Update the time remaining
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Start the countdown timer
        timer.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; isPaused stays as onPause left it.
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
        // Leaving the foreground pauses the count, and the user resumes it with the continue
        // button.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Shared end step for the first timer and any resume timer. It empties the bar, whistles
        // if "pito" is on, announces the next exercise if "voz" is on, then loads P10. Both
        // preferences default to true.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);

            String ejercicioV = ejercicioNext;
            ttsManager.initQueue(pause + ejercicioV);
        }
        Fragment fragment = new P10();
        loadFragment(fragment);
    }


    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment because getActivity() is not checked. commit queues the
        // replace in R.id.content_main rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
