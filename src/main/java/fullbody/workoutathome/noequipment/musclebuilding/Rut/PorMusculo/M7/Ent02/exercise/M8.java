/*
 * Runs one timed exercise step. It copies the exercise08 name, description, GIF and video from
 * static fields of M7_2Activity, shows the name and the animated GIF, and counts down timeSerie
 * seconds on a text view and a progress bar. When the count ends it plays a whistle and a spoken
 * prompt, then replaces itself with P9. The buttons and lifecycle callbacks share the isPaused and
 * isCanceled flags and timeRemaining. No timer is stopped from outside: each timer checks the
 * flags on every tick and cancels itself, and continuing starts a fresh timer from the last saved
 * remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.exercise;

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

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.M7_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.p.P9;

public class M8 extends Fragment {

    /**
     * Length of one set in seconds, parsed from M7_2Activity.timeSerie. It gives both the starting
     * milliseconds and the divisor of the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, navigation and onPause. A running timer reads it on its next tick, so it
     * stops within one 100 ms interval rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when navigating away, and cleared only by the continue button.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick of a running timer. It is the starting point when
     * continue is pressed, and it stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, viewGroup, false);

        ejercicio = M7_2Activity.ejercicio08;
        desc = M7_2Activity.desc08;
        gif = M7_2Activity.gif08;
        video = M7_2Activity.video08;

        ejercicioNext = M7_2Activity.ejercicio09;

        TextView tituloexer = root.findViewById(R.id.titulo);
        tituloexer.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies so the info listener can capture them as effectively final values for the
        // intent extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView toolimage = root.findViewById(R.id.ejer8);
        toolimage.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, set before the view is laid out, so no relayout request is needed.
        toolimage.getLayoutParams().height = 100;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen freezes the animation and pauses the countdown; only
                // the continue button resumes it.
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
        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number, which
        // would abort view creation.
        duration = Integer.parseInt(M7_2Activity.timeSerie);


        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last saved tick. For example, pausing with 12300 ms left in a
                // 30 s set starts a new 12300 ms timer, not a full 30000 ms one.
                long remaining = timeRemaining;
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each timer polls the shared flags itself, because the buttons hold no
                        // reference to the timer they stop.
                        if(isPaused || isCanceled){
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left. The total is duration*1000 ms, so dividing
                            // by duration*10 maps it to 0..100. For example, duration 30 with
                            // 15000 ms left gives 15000/300 = 50.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        M8.this.onCountdownFinish();
                    }
                }.start();

                // The voz preference defaults to true, so prompts are spoken unless it has been
                // stored as false.
                if(sharedPref.getBoolean("voz", true)){
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });


        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz", true)){
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });


        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the current timer stop on its next tick instead of
                // running on toward onCountdownFinish.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String pause = getResources().getString(R.string.pausa);
                    String ejercicioAnterior =  ejercicio;
                    // Speaks the pausa string followed by this fragment's own exercise name.
                    ttsManager.initQueue(pause + ejercicioAnterior);
                }
                loadFragment(new P8());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String pause = getResources().getString(R.string.pausa);
                    String ejercicioSiguiente =  ejercicioNext;
                    // Same prompt that onCountdownFinish uses: the pausa string followed by the
                    // next exercise's name.
                    ttsManager.initQueue(pause + ejercicioSiguiente);
                }
                loadFragment(new P9());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar mirrored, so the filled part shrinks from the
        // opposite end as the percentage falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Created after the listeners are attached but before any can run, since clicks arrive
        // only once the returned view is shown.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total set length in milliseconds; for example, a timeSerie of 30 gives 30000, counted
        // down in 100 ms ticks.
        long millis = duration * 1000;

        // The first timer starts as soon as the view is built, after progressBar and textView are
        // assigned, because onTick writes to both.
        new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown paused by onPause stays paused until continue is
        // pressed.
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
        // Leaving the foreground pauses the countdown through the shared flag and keeps
        // timeRemaining for a later continue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces the bar empty, because the last tick may have left a small nonzero value.
        progressBar.setProgress(0);

        // The pito preference defaults to true, so the whistle plays unless it is turned off.
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)){
            String pause = getResources().getString(R.string.pausa);
            String ejercicioSiguiente =  ejercicioNext;
            ttsManager.initQueue(pause + ejercicioSiguiente);
        }

        loadFragment(new P9());
    }

    /**
     * Swaps the fragment shown in the host activity's content_main container. commit only
     * schedules the change, so it takes effect after this method returns.
     */
    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        // create a FragmentManager
        androidx.fragment.app.FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
