/*
 * Shows the third exercise of the sequence from static fields of M6_2Activity, with its GIF, its
 * title and a countdown of M6_2Activity.timeSerie seconds. Control flows from onCreateView, which
 * wires the buttons and starts the first timer, to timer ticks that update the label, the bar and
 * timeRemaining. The isPaused and isCanceled fields are shared by every timer and listener, and a
 * timer stops early only by cancelling itself at the first tick that finds either flag set.
 * continuar builds a fresh timer from timeRemaining, and the back button loads P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.M6_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.pause.ExercisePauseFragment4;

/**
 * Runs one timed exercise of the sequence: a countdown that can be paused, resumed or skipped, and
 * that replaces itself with ExercisePauseFragment4 when time runs out.
 */
public class M3 extends Fragment {

    /**
     * Filled from M6_2Activity in onCreateView; ejercicioNext is only spoken, never shown.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Whole seconds per exercise. Every tick divides by duration times 10 to get a percentage.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Read on every tick. When it is true, the current timer cancels itself within about 100 ms
     * and leaves timeRemaining untouched.
     */
    private boolean isPaused = false;
    /**
     * Raised only on the way to another fragment; continuar clears it together with isPaused.
     */
    private boolean isCanceled = false;

    /**
     * Last remaining time recorded by an unpaused tick, in ms. It is 0 before any tick has run,
     * and it seeds the timer that continuar creates.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Index 03 is this exercise and 04 the next one; the next name is spoken before ExercisePauseFragment4 loads.
        ejercicio = M6_2Activity.ejercicio03;
        desc = M6_2Activity.desc03;
        gif = M6_2Activity.gif03;
        video = M6_2Activity.video03;
        ejercicioNext = M6_2Activity.ejercicio04;

        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Snapshots captured by the info listener and passed to DetailActCls as the titulo, desc,
        // gif and video extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView1 = view.findViewById(R.id.ejer3);
        imageView1.setImageResource(R.drawable.ic_tool_8);
        // The height is set in raw pixels through the layout params, with no density scaling.
        imageView1.getLayoutParams().height = 100;



        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // Pausing here stops the countdown while DetailActCls is in front. Coming back
                // does not resume it, only continuar does.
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
        // Throws NumberFormatException if timeSerie is not an integer string; "45" gives a 45000
        // ms first timer.
        duration = Integer.parseInt(M6_2Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restart the timer with the remaining time
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 8999 ms left shows 8.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45 the divisor is 450: 45000 ms left gives 100 and
                            // 9000 ms gives 20, so the bar shows the share of time left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else
                            cancel();
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                // The new timer starts before the voice cue is queued. The cue is queued only when
                // voz is on, and voz counts as on when unset.
                timer.start();

                if (sharedPref.getBoolean("voz", true)){
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
                // The flag is set after the cue, and the active timer cancels at its next tick,
                // keeping the time left for continuar.
                isPaused = true;
            }
        });


        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are set before the fragment is replaced, so the old timer cancels
                // itself instead of finishing and loading ExercisePauseFragment4.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String message = getResources().getString(R.string.pausa);
                    String command = ejercicio;
                    // The pausa string and the current exercise name are joined with no separator.
                    ttsManager.initQueue(message + command);
                }
                Fragment fragment = new P3();
                loadFragment(fragment);
            }
        });


        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ExercisePauseFragment4 is also what onCountdownFinish loads, so the flags go up
                // first to keep that replacement from happening twice.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String message = getResources().getString(R.string.pausa);
                    String command = ejercicioNext;
                    ttsManager.initQueue(message + command);
                }
                Fragment fragment = new ExercisePauseFragment4();
                loadFragment(fragment);
            }
        });



        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the shrinking percentage empties the bar from the other end.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // Assigned after the listeners are attached, which is enough because they use it only on
        // clicks, after this method returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds in int arithmetic before being widened to long.
        long startTime = duration * 1000;
        CountDownTimer timer = new CountDownTimer(startTime, 100) { // 100 milliseconds
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else
                    cancel();
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Counting begins here, inside onCreateView, and not when the fragment becomes visible.
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // start the Gif animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // stop the Gif animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // pause the Gif animation
        gifImageView.stopAnimation();
        // onStart restarts only the GIF, so after this the countdown remains stopped until
        // continuar is pressed.
        isPaused = true;
    }


    /**
     * Runs when time is up: it clears the bar, plays the whistle and speaks the next name if those
     * preferences are on (both default to on), then moves to ExercisePauseFragment4.
     */
    private void onCountdownFinish() {
        // Sets the bar to 0 explicitly instead of trusting the value left by the last tick.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());

        if (sharedPref.getBoolean("voz", true)){
            String message = getResources().getString(R.string.pausa);
            String command = ejercicioNext;
            ttsManager.initQueue(message + command);
        }

        Fragment fragment = new ExercisePauseFragment4();
        loadFragment(fragment);
    }


    /**
     * Swaps the fragment in content_main of the host activity without adding a back-stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
