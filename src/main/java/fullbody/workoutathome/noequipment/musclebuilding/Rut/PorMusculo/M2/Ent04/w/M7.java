/*
 * Runs the timed set for the seventh exercise, with its name, text, GIF and video read from static
 * fields of M2_4Activity. onCreateView shows that data, starts a countdown of timeSerie seconds,
 * and wires buttons for details, play, pause and moving to P7 or P8. Timers and buttons coordinate
 * through isPaused, isCanceled and timeRemaining. A pause just raises a flag the running timer
 * reads on its next tick, and play starts a fresh timer from the stored time. When a count ends,
 * onCountdownFinish whistles, announces exercise eight and loads P8 through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.p.P8;

public class M7 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager =null;
    /**
     * True makes any running timer cancel on its next tick; it is set by pause, info, navigation
     * and onPause, and reset only by play.
     */
    private boolean isPaused= false;
    /**
     * Raised with isPaused just before navigating away so this screen's count stops; play lowers
     * it.
     */
    private boolean isCanceled = false;
    /**
     * Set length in seconds parsed from M2_4Activity.timeSerie, which must be an int string; it is
     * the progress divisor, so it must be above zero.
     */
    private int duration;
    /**
     * Milliseconds left at the most recent live tick, used by play to resume; 0 before any tick.
     */
    private long timeRemaining= 0;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        //// Esto es para despues asignarlo a la info del ejercicio//
        ejercicio = M2_4Activity.ejercicio07;
        // The activity statics must be populated before this view is built; ejercicioNext is
        // exercise eight, spoken by the right button and the finish step.
        desc = M2_4Activity.desc07;
        gif = M2_4Activity.gif07;
        video = M2_4Activity.video07;
        ejercicioNext = M2_4Activity.ejercicio08;

        ///nombre ejercicio///
        TextView comment= view.findViewById(R.id.titulo);
        comment.setText(ejercicio);

        /// GIF///
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener forwards these values as they stood at view creation.
        final String titu = ejercicio;
        final String des= desc;
        final String g = gif;
        final String v = video;

        ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Pixel height, so the icon is 100 px regardless of density.
        imageView.getLayoutParams().height = 100;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Showing details pauses the count as well; play continues it.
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

                // Continues where it stopped: with 20 s set and 7600 ms left at pause, the new
                // timer runs 7600 ms, not 20000.
                long remainingTime = timeRemaining;

                CountDownTimer countDownTime = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Scales time left to 0..100 of the set: duration 20 gives a divisor
                            // of 200, so 10000 ms left shows 50 and 20000 ms shows 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or canceled timer ends here; play never revives it and
                            // creates a new one.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTime.start();

                // Voice is on unless "voz" was saved as false.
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
                // Pausing only sets this flag; the timer cancels on its next tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before the replace so the old timer stops on its next tick.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msn_pausa = getResources().getString(R.string.pausa);
                    // Speaks pausa plus the current exercise name and shows P7.
                    String result = msn_pausa + ejercicio ;
                    ttsManager.initQueue(result);
                }
                loadFragment(new P7());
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
                    // Names exercise eight and shows P8, the same outcome as the count finishing.
                    String result = msn_pausa + ejercicioNext;
                    ttsManager.initQueue(result);
                }
                loadFragment(new P8());

            }
        });


        // initialize the ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);

        // initialize the TextView
        textView = view.findViewById(R.id.timer);

        // initialize text-to-speech
        ttsManager = new TTSManager();
        // Every widget and the speech helper are ready before the timer below starts, because its
        // ticks and the buttons touch them.
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 20 becomes 20000.
        long time_duration = duration * 1000;

        // First run of the set, with the same tick logic as the play timer so both update
        // timeRemaining and the widgets alike.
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
        // Restarts only the GIF; the count stays stopped until play.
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
        // Backgrounding stops the count through the flag, leaving timeRemaining for a later play.
        isPaused= true;
    }

    /**
     * End step reached by both timers. It clears the bar and whistles unless "pito" is false. It
     * speaks pausa plus the next exercise, then loads P8.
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
        loadFragment(new P8());

    }

    public void loadFragment(Fragment fragment){
        // Replaces what the host shows in content_main. getActivity() must return the host, so
        // call it only while attached; commit schedules the change rather than performing it at
        // once.
        FragmentTransaction transaction=getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
