/*
 * Runs one timed exercise screen. onCreateView takes the 06 exercise's title, description, gif and
 * video, plus the 07 title, from static fields of Dia05ActTime, shows them, and starts a countdown
 * of timeSerie seconds. That countdown updates a seconds label and a progress bar. Shared flags
 * isPaused and isCanceled are set by pause, info, left, right and onPause, and any live timer
 * cancels itself on its next tick once it sees one. Continue builds a fresh timer from
 * timeRemaining, stored by the last live tick. Reaching zero whistles, speaks if enabled, and
 * swaps in P7.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M6 extends Fragment {

    /**
     * Seconds label updated by each live tick; assigned before the first timer starts so ticks
     * never see it unset.
     */
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in seconds from Dia05ActTime.timeSerie, reused as the base of the progress
     * divisor.
     */
    private int duration;
    /**
     * Built and initialised late in onCreateView; click handlers and onCountdownFinish depend on
     * that having happened.
     */
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick together with isCanceled; when either is true, the tick cancels its
     * timer rather than updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last live tick, the start point for continue; it is 0 until
     * any tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio,desc,gif,video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The 06 fields are this exercise, and ejercicio07 is spoken as the next one on finish or
        // on right.
        ejercicio = Dia05ActTime.ejercicio06;
        desc = Dia05ActTime.desc06;
        gif = Dia05ActTime.gif06;
        video = Dia05ActTime.video06;
        ejercicioNext = Dia05ActTime.ejercicio07;

        TextView titulo =view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Locals the info listener captures, holding the values just read.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v=video;

        ImageView imageInfo = view.findViewById(R.id.ejer6);
        imageInfo.setImageResource(R.drawable.ic_tool_8);
        // The height is in raw pixels, so 100 is not adjusted for density.
        imageInfo.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Halts the gif and the countdown before showing the details screen; the running
                // timer cancels itself on its next tick.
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

        // A non-numeric timeSerie makes Integer.parseInt throw NumberFormatException, ending view
        // creation.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            // Keeps only the newest timer from this button; older timers are not referenced and
            // end themselves through the flags.
            CountDownTimer countDownTimer;
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                // Clearing both flags first is needed, or the new timer's first tick would cancel
                // it straight away.
                isPaused = false;
                isCanceled = false;
                long startTime = timeRemaining; // Get the current time remaining
                countDownTimer = new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Scales remaining time to 100 down to 0. For duration 20 the total is
                            // 20000 ms, so 20000/200 = 100 at start and 5000/200 = 25 near the
                            // end.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Update the time remaining

                        } else {
                            // This is where a pause actually lands, one tick late; timeRemaining
                            // holds the previous tick's value for the next continue.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();

                    }
                };

                // Reanudar el contador si se pausó anteriormente
                countDownTimer.start();

                // Spoken cues play unless "voz" is stored as false; an absent key defaults to on.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);

                }

            }
        });


        //To pause the exercise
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


                // Both flags stop the live timer at its next tick while P6 replaces this fragment;
                // the cue names the current exercise.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(text+ejer);

                }
                loadFragment(new P6());

            }
        });

        ImageView right =view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirrors left, but speaks the next title and loads P7, the same destination a
                // finished countdown uses.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(text+ejer);
                }

                loadFragment(new P7());

            }
        });

        progressBar =  view.findViewById(R.id.progressBar);

        float rotationDegrees = 180f;

        // The 180-degree turn makes the bar fill from the far end as its value drops from 100
        // toward 0.
        progressBar.setRotation(rotationDegrees);

        textView = view.findViewById(R.id.timer);

        // Created only here, after all listeners are set but before the first timer starts.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Converts seconds to milliseconds, e.g. 20 becomes 20000.
        long timerDuration = duration * 1000;

        // First countdown, started immediately; nothing keeps a reference to it, so the flags are
        // its only stop.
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
        // The gif restarts on every return to view, even if the countdown is still paused.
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
        // Going off screen pauses the countdown; only a continue press restarts it.
        isPaused = true;
    }

    /**
     * Runs from onFinish of whichever timer reaches zero. It zeroes the bar, whistles unless
     * "pito" is false, and speaks the pause string plus the next title. It then loads P7.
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


        loadFragment(new P7());
    }

    /**
     * Swaps the host activity's content_main for the given fragment; it needs getActivity to be
     * non-null, so it must run while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft;
        ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
