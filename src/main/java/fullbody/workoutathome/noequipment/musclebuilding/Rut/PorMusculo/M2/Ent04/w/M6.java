/*
 * Runs the timed set for the sixth exercise, reading its name, text, GIF and video from static
 * fields of M2_4Activity. onCreateView shows that data, starts a countdown of timeSerie seconds,
 * and wires buttons for details, play, pause and moving to P6 or P7. The timers and buttons share
 * isPaused, isCanceled and timeRemaining. A pause only sets a flag that the live timer checks on
 * its next tick, and play starts a new timer from the time saved. At the end, onCountdownFinish
 * whistles, names exercise seven and loads P7 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.M2_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.p.P7;

public class M6 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager =null;
    /**
     * When true, the live timer cancels on its next tick; pause, info, navigation and onPause set
     * it, and only play resets it.
     */
    private boolean isPaused= false;
    /**
     * Set alongside isPaused right before navigating away so this screen's count stops; play
     * resets it.
     */
    private boolean isCanceled = false;
    /**
     * Set length in seconds from M2_4Activity.timeSerie, which must parse as an int; it is the
     * progress divisor, so it must be positive.
     */
    private int duration;
    /**
     * Milliseconds left at the last live tick, which play resumes from; 0 until some tick has run.
     */
    private long timeRemaining= 0;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        //// Esto es para despues asignarlo a la info del ejercicio//
        ejercicio = M2_4Activity.ejercicio06;
        // The activity's statics must be set before this view is created; ejercicioNext names
        // exercise seven, used by the right button and the finish step.
        desc = M2_4Activity.desc06;
        gif = M2_4Activity.gif06;
        video = M2_4Activity.video06;
        ejercicioNext = M2_4Activity.ejercicio07;

        ///nombre ejercicio///
        TextView comment= view.findViewById(R.id.titulo);
        comment.setText(ejercicio);

        /// GIF///
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Values copied here, at view creation, are what the info listener passes on.
        final String titu = ejercicio;
        final String des= desc;
        final String g = gif;
        final String v = video;

        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, so 100 px on every screen density.
        imageView.getLayoutParams().height = 100;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Viewing details pauses the count too; play resumes it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        /// Timer//////////////////////////////////////

        duration = Integer.parseInt(M2_4Activity.timeSerie);

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Carries on from the saved point: with 40 s set and 9300 ms left at pause, the
                // new timer runs 9300 ms instead of 40000.
                long remainingTime = timeRemaining;

                CountDownTimer countDownTime = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Gives 0..100 of the full set: duration 40 makes the divisor 400, so
                            // 20000 ms left shows 50 and 40000 ms shows 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Once paused or canceled, this timer is finished; play always builds
                            // another.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTime.start();

                // Spoken prompts run unless "voz" is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String msn_pausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msn_pausa);
                }
            }
        });
        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String msn_pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msn_pausa);
                }
                // Setting the flag is all pausing does; the timer drops itself on its next tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are raised before the swap so the old timer stops on its next tick.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msn_pausa = getResources().getString(R.string.pausa);
                    // Speaks pausa plus the current exercise name, then goes to P6.
                    String result = msn_pausa + ejercicio ;
                    ttsManager.initQueue(result);
                }
                loadFragment(new P6());
            }
        });



        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msn_pausa = getResources().getString(R.string.pausa);
                    // Names exercise seven and shows P7, matching the path taken when time runs
                    // out.
                    String result = msn_pausa + ejercicioNext;
                    ttsManager.initQueue(result);
                }
                loadFragment(new P7());
            }
        });


        // initialize the ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the opposite side as progress drops.
        progressBar.setRotation(180);

        // initialize the TextView
        textView = view.findViewById(R.id.timer);

        // initialize text-to-speech
        ttsManager = new TTSManager();
        // The progress bar, timer text and speech helper are all set before the timer below
        // starts, since its ticks and the buttons use them.
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 40 becomes 40000.
        long time_duration = duration * 1000;

        // Initial run of the set, ticking exactly like the play timer so timeRemaining and the
        // widgets agree.
        CountDownTimer countDownTimer = new CountDownTimer(time_duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the count waits for play.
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
        // Going to the background halts the count via the flag; timeRemaining keeps the point to
        // resume from.
        isPaused= true;
    }

    /**
     * End step for either timer. It empties the bar and whistles unless "pito" is false. It
     * announces pausa plus the next exercise, then loads P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz",true)){
            String msn_pausa = getResources().getString(R.string.pausa);
            String result = msn_pausa + ejercicioNext;
            ttsManager.initQueue(result);
        }
        loadFragment(new P7());

    }

    public void loadFragment(Fragment fragment){
        // Puts the given fragment in the host's content_main. Needs getActivity() to return the
        // host, so use it only while attached; commit queues the change rather than applying it
        // immediately.
        FragmentTransaction transaction=getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
