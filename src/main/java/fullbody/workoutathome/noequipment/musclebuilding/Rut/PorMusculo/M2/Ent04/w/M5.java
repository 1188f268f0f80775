/*
 * Runs the timed set for the fifth exercise, whose name, text, GIF and video come from static
 * fields of M2_4Activity. onCreateView shows that data and starts a countdown of timeSerie
 * seconds. It also wires buttons for details, play, pause and moving to P5 or P6. All timers and
 * buttons share isPaused, isCanceled and timeRemaining: pausing only flips a flag that the running
 * timer reads on its next tick, and play builds a fresh timer from the saved time. When a count
 * ends, onCountdownFinish whistles, announces exercise six and swaps in P6 through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.p.P6;

public class M5 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager =null;
    /**
     * When true, any running timer cancels itself on its next tick; pause, info, navigation and
     * onPause set it, and only play clears it.
     */
    private boolean isPaused= false;
    /**
     * Raised with isPaused just before leaving for another screen so this screen's timer stops;
     * play clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Set length in seconds, parsed from M2_4Activity.timeSerie, which must hold an int; it
     * divides every progress value, so it must be above zero.
     */
    private int duration;
    /**
     * Milliseconds left at the last counted tick; play resumes from here, and it stays 0 until a
     * first tick has run.
     */
    private long timeRemaining= 0;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        //// Esto es para despues asignarlo a la info del ejercicio//
        ejercicio = M2_4Activity.ejercicio05;
        // These statics must be filled before the view is built; ejercicioNext is exercise six,
        // which the right button and the finish step announce.
        desc = M2_4Activity.desc05;
        gif = M2_4Activity.gif05;
        video = M2_4Activity.video05;
        ejercicioNext = M2_4Activity.ejercicio06;

        ///nombre ejercicio///
        TextView comment= view.findViewById(R.id.titulo);
        comment.setText(ejercicio);

        /// GIF///
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener sends these copies, taken at view creation, to the detail screen.
        final String titu = ejercicio;
        final String des= desc;
        final String g = gif;
        final String v = video;

        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Layout-param height is in pixels, so the icon is 100 px tall whatever the screen
        // density.
        imageView.getLayoutParams().height = 100;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Opening details also halts the count through the shared flag; the user resumes
                // it with play.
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

                // Resumes from the saved point: with 30 s set and the count paused at 12400 ms,
                // the new timer covers 12400 ms rather than restarting at 30000.
                long remainingTime = timeRemaining;

                CountDownTimer countDownTime = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Maps the time left to 0..100 of the whole set: duration 30 gives a
                            // divisor of 300, so 15000 ms left shows 50 and 30000 ms shows 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or canceled timer is dropped for good; a later play creates
                            // a new one instead of reviving it.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTime.start();

                // Voice prompts stay on unless the "voz" preference was stored as false.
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
                // Only the flag stops the count; the timer itself cancels on its next tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags go up before the swap so this screen's timer stops on its next tick.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msn_pausa = getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed by the current exercise name, then shows
                    // P5.
                    String result = msn_pausa + ejercicio ;
                    ttsManager.initQueue(result);
                }
                loadFragment(new P5());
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
                    // Speaks the name of exercise six and goes to P6, the same result as the count
                    // running out.
                    String result = msn_pausa + ejercicioNext;
                    ttsManager.initQueue(result);
                }
                loadFragment(new P6());

            }
        });


        // initialize the ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the other side as progress falls toward 0.
        progressBar.setRotation(180);

        // initialize the TextView
        textView = view.findViewById(R.id.timer);

        // initialize text-to-speech
        ttsManager = new TTSManager();
        // ttsManager, progressBar and textView are all assigned before this timer starts, because
        // its ticks and every button use them.
        ttsManager.init(getContext());

        // Seconds to milliseconds: a timeSerie of 45 gives 45000.
        long time_duration = duration * 1000;

        // First run of the set, with the same tick logic as the play timer so both keep
        // timeRemaining and the widgets in step.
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
        // Restarts only the GIF; the count resumes only when play is pressed.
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
        // Leaving the foreground stops the count through the flag and keeps timeRemaining for a
        // later play.
        isPaused= true;
    }

    /**
     * End step shared by both timers. It zeroes the bar and whistles unless "pito" is false. It
     * speaks pausa plus the next exercise name, then shows P6.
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
        loadFragment(new P6());

    }

    public void loadFragment(Fragment fragment){
        // Replaces the content of the host's content_main container. getActivity() must return the
        // host, so call this only while attached; commit schedules the swap rather than running it
        // at once.
        FragmentTransaction transaction=getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
