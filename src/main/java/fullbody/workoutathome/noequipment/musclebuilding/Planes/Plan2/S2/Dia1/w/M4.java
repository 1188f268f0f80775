/*
 * Runs one timed exercise step of a workout. It shows the fourth exercise from Dia01ActTime's
 * static fields (name, animation, description and video) and counts down Dia01ActTime.timeSerie
 * seconds. Every countdown callback and button handler shares the isPaused, isCanceled and
 * timeRemaining fields. Pausing, leaving or opening the details sets a flag that makes the running
 * timer cancel itself on its next tick; the resume button starts a new timer from timeRemaining.
 * On completion, onCountdownFinish whistles and announces the fifth exercise, as the "pito" and
 * "voz" preferences allow, and replaces this fragment with a new P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M4 extends Fragment {

    String ejercicio;
    String desc;
    String ejercicioNext;
    String gif;
    String video;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration; // Duration in seconds
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info and navigation handlers and by onPause; a running timer cancels
     * itself on the first tick that sees it true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished from an active tick, for continuar to restart from; it is
     * 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Loads the fourth exercise's data and the fifth exercise's name once, when the view is
        // created.
        ejercicio = Dia01ActTime.ejercicio04;
        desc = Dia01ActTime.desc04;
        gif = Dia01ActTime.gif04;
        video = Dia01ActTime.video04;
        ejercicioNext = Dia01ActTime.ejercicio05;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        String gifUrl = gif;
        Glide.with(this).load(gifUrl).into(gifImageView);

        // Locals copied so the anonymous info listener can capture them as effectively final
        // values.
        String title = ejercicio;
        String description = desc;
        String gifLink = gif;
        String videoUrl = video;

        ImageView myImage = (ImageView) view.findViewById(R.id.ejer4);
        myImage.setImageResource(R.drawable.ic_tool_8);
        myImage.getLayoutParams().height = 100;


        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details stops the animation and flags a pause, so the countdown ends
                // on its next tick until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", description);
                i.putExtra("gif", gifLink);
                i.putExtra("video", videoUrl);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not an integer, which
        // aborts view creation.
        duration = Integer.parseInt(Dia01ActTime.timeSerie);

        // Resume the countdown from the remaining time
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing both flags before the new timer starts keeps its first tick from
                // cancelling it; the timer resumes from timeRemaining.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Hundredths of the duration left: with duration 45, the start gives
                            // 45000 / 450 = 100, and 9000 ms gives 20.
                            int currentProgress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(currentProgress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    // Speech
                    String ejer = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejer);
                }

            }
        });
        // Pause
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Speech
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejer);
                }
                // Setting the flag is all that stops the countdown, on its next tick;
                // timeRemaining keeps its value for continuar.
                isPaused = true;
            }
        });

        // Previous
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags make the running timer cancel itself on its next tick, so it stops
                // counting after a new P4 takes this fragment's place.
                isPaused = true;
                isCanceled = true;
                // Speech
                if (sharedPref.getBoolean("voz", true)) {
                    String Pausa = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(Pausa + ejer);
                }
                loadFragment(new P4());
            }
        });

        // Next
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Speech
                if (sharedPref.getBoolean("voz", true)) {
                    String Pausa = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(Pausa + ejer);
                }
                loadFragment(new P5());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn flipped and drains from the opposite end as the
        // value falls.
        progressBar.setRotation(180.0f);
        textView = view.findViewById(R.id.timer);

        // Init TTS
        ttsManager = new TTSManager();
        // Must be ready before any countdown finishes, since onCountdownFinish calls
        // ttsManager.initQueue when speech is enabled.
        ttsManager.init(getContext());

        int durationInMillis = duration * 1000;
        // Countdown started with the view; it relies on textView and progressBar being assigned
        // above, because onTick writes to both.
        new CountDownTimer(durationInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int currentProgress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(currentProgress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // The first tick after a flag is set cancels the timer; timeRemaining keeps
                    // the last value shown.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown halted by onPause needs continuar to run again.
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
        // Flags a pause on leaving the foreground, so the countdown stops on its next tick.
        isPaused = true;
    }

    /**
     * Resets the bar to 0, whistles if "pito" (default true) allows, and speaks the pause phrase
     * plus the fifth exercise's name if "voz" allows. It then moves to a new P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            // Sound
            SoundPool.playWhistle(getContext());
        }
        // Speech
        if (sharedPref.getBoolean("voz", true)) {
            String Pausa = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(Pausa + ejer);
        }
        loadFragment(new P5());
    }



    /**
     * Replaces the fragment in content_main and commits; getActivity() must be non-null, so the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
