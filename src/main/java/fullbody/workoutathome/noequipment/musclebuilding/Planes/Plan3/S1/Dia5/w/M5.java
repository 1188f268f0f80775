/*
 * Runs one timed exercise screen. onCreateView reads this exercise's title, description, gif and
 * video, plus the next exercise's title, from static fields of Dia05ActTime and shows them. It
 * then starts a countdown of timeSerie seconds that drives a seconds label and a progress bar.
 * Pause, info, left, right and onPause only set the shared isPaused and isCanceled flags, and a
 * running timer cancels itself on its next tick when either is set. Continue starts a new timer
 * from timeRemaining, the value the last tick stored. On finish, a whistle and a spoken cue play
 * if enabled, and P6 replaces this fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M5 extends Fragment {

    /**
     * Seconds label written by every live tick of either timer, so it must be assigned before the
     * first timer starts.
     */
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in seconds, parsed from Dia05ActTime.timeSerie; it is also the base of the
     * progress divisor.
     */
    private int duration;
    /**
     * Created and initialised near the end of onCreateView; the click handlers and
     * onCountdownFinish call it and rely on that step having run.
     */
    private TTSManager ttsManager = null;
    /**
     * Read by each timer's onTick; once this or isCanceled is true, the timer cancels instead of
     * updating, which is how pause and navigation stop the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick; continue restarts from this value, and it stays
     * 0 until a tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio,desc,gif,video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The 05 fields describe this exercise, and ejercicio06 is the one after it; the next
        // title is what gets spoken on finish or on right.
        ejercicio = Dia05ActTime.ejercicio05;
        desc = Dia05ActTime.desc05;
        gif = Dia05ActTime.gif05;
        video = Dia05ActTime.video05;
        ejercicioNext = Dia05ActTime.ejercicio06;

        TextView titulo =view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Locals captured by the info listener, holding the values read above.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v=video;

        ImageView imageInfo = view.findViewById(R.id.ejer5);
        imageInfo.setImageResource(R.drawable.ic_tool_8);
        // Layout-param heights are in pixels, so 100 is not scaled for screen density.
        imageInfo.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Stops the gif and pauses the countdown before opening the details screen, so the
                // timer cancels itself on its next tick while the user reads.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number, which
        // would abort view creation.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            // Holds only the latest timer this button started; earlier timers are not tracked and
            // stop themselves through the flags.
            CountDownTimer countDownTimer;
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;
                long startTime = timeRemaining; // Get the current time remaining
                countDownTimer = new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Maps remaining time onto 100 down to 0. With duration 30 the total
                            // is 30000 ms, so 30000/300 = 100 at start and 15000/300 = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Update the time remaining

                        } else {
                            // Pause takes effect here, one tick after the flag is set;
                            // timeRemaining keeps the value from the tick before, for the next
                            // continue.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();

                    }
                };

                // Reanudar el contador si se pausó anteriormente
                countDownTimer.start();

                // Voice cues are on unless the "voz" preference is false; a missing key counts as
                // on.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);

                }

            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;

            }
        });

        ImageView left =view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Setting both flags stops the running timer on its next tick before P5 replaces
                // this fragment; the cue names the current exercise.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(text+ejer);

                }
                loadFragment(new P5());

            }
        });

        ImageView right =view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Like left, but the cue names the next exercise and P6 is loaded, the same target
                // a finished countdown uses.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(text+ejer);
                }

                loadFragment(new P6());

            }
        });

        progressBar =  view.findViewById(R.id.progressBar);

        float rotationDegrees = 180f;

        // Rotated 180 degrees, so the bar fills from the opposite end as its value falls from 100
        // toward 0.
        progressBar.setRotation(rotationDegrees);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Seconds to milliseconds: 30 becomes 30000.
        long timerDuration = duration * 1000;

        // Initial countdown, started as soon as the view is built; it is not stored anywhere, so
        // only the flags can stop it.
        new CountDownTimer(timerDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Store the time remaining
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible, even while the countdown stays
        // paused.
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
        // Leaving the screen pauses the countdown through the flag; it resumes only when continue
        // is pressed.
        isPaused = true;
    }

    /**
     * Called from onFinish of whichever timer reaches zero. It empties the bar, plays the whistle
     * unless "pito" is false, and speaks the pause string followed by the next title. Then it
     * moves to P6.
     */
    private void onCountdownFinish(){
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(text+ejer);

        }


        loadFragment(new P6());
    }

    /**
     * Replaces whatever sits in content_main of the host activity with the given fragment;
     * getActivity must be non-null, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft;
        ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
