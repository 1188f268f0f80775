/*
 * Runs the first exercise of the day. It shows exercise 01's name and animation, counts down
 * timeSerie seconds with a timer text and progress bar, and then replaces itself with fragment P2
 * in the host's content_main container. isPaused and isCanceled are shared flags that each timer
 * checks on every tick, so pause, info, left and right only set flags and the running timer
 * cancels itself on its next tick. timeRemaining keeps the last ticked value so continue can start
 * a new timer from there. Voice cues and the whistle depend on the "voz" and "pito" preferences,
 * both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M1 extends Fragment {
    /**
     * This is the tick period passed to the timers. The code treats the timer values as
     * milliseconds, so 100 means ten ticks per second and a flag change takes effect within one
     * tick.
     */
    private static final int mInterval = 100;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This stays 0 until the first tick; continue starts its timer from this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * These fields copy exercise 01's data, plus exercise 02's name, which is spoken when this
     * step ends.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio=Dia06ActTime.ejercicio01;
        desc = Dia06ActTime.desc01;
        gif = Dia06ActTime.gif01;
        video = Dia06ActTime.video01;
        ejercicioNext=Dia06ActTime.ejercicio02;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        ImageView imageView = (ImageView) view.findViewById(R.id.ejer1);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels. It is set before the first layout pass, so no extra
        // layout request is needed.
        imageView.getLayoutParams().height=100;

        // These final copies are captured by the info click listener.
        final String titulo=ejercicio;
        final String descripcion=desc;
        final String gifUrl=gif;
        final String videoUrl=video;

        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the step: the animation stops and the timer
                // cancels on its next tick. The user resumes with continue.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", descripcion);
                i.putExtra("gif", gifUrl);
                i.putExtra("video", videoUrl);
                startActivity(i);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // timeSerie must be plain decimal digits, or parseInt throws NumberFormatException; "30"
        // gives a duration of 30 seconds.
        duration=Integer.parseInt(Dia06ActTime.timeSerie);




        ((ImageView)view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer starts; otherwise it would cancel
                // itself on its first tick.
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled = false;

                long countDownTime =timeRemaining;

                // resume the countdown from the remaining time
                new CountDownTimer(countDownTime, mInterval) {
                    @Override
                    public void onTick(long l) {
                        if ((isPaused)||(isCanceled)) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(l/1000));
                            // maxProgress turns the remaining milliseconds into a percentage by
                            // integer division. With duration 30, maxProgress is 300, so l=30000
                            // gives 100, l=15000 gives 50 and l=299 gives 0.
                            int maxProgress = duration * 10;
                            int progress = (int) (l/ maxProgress);
                            progressBar.setProgress(progress);
                            timeRemaining=l;
                        }


                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();

                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voice);
                }
            }
        });

        ((ImageView)view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only sets the flag; the running timer cancels on its next tick, and
                // timeRemaining keeps its last value.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voice);
                }



                isPaused=true;

            }
        });

        ((ImageView)view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On this first step, left does exactly what pause does.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voice);
                }
                isPaused=true;

            }
        });

        ((ImageView)view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Right skips ahead: both flags stop the timer, the next exercise is announced,
                // and P2 replaces this fragment at once, without the whistle.
                isPaused=true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(voice+ejercicioNext);

                }
                loadFragment(new P2());

            }
        });

        progressBar=(ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so its shrinking fill drains toward the
        // opposite side.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);


        // The TTS manager is created before the view is returned, so it already exists by the time
        // any listener above can fire.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The initial timer runs the full series, for example 30 seconds gives 30000 ms. Because
        // it starts in onCreateView, each new view creation starts a fresh countdown.
        new CountDownTimer(duration*1000, mInterval) {
            @Override
            public void onTick(long l) {
                if ((isPaused)||(isCanceled)) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(l/1000));
                    int maxProgress = duration * 10;
                    int progress = (int) (l / maxProgress);
                    progressBar.setProgress(progress);
                    timeRemaining = l;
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
        // onStart restarts only the animation. The countdown stays paused until continue is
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
        // Setting isPaused here stops the countdown whenever the fragment leaves the foreground,
        // for example when the detail screen opens.
        isPaused=true;

    }

    private void onCountdownFinish() {
        // The bar is emptied explicitly because the last tick can leave it above zero; with
        // duration 1, l=100 gives 100/10 = 10.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String voice = getResources().getString(R.string.pausa);
            ttsManager.initQueue(voice+ejercicioNext);
        }
        loadFragment(new P2());

    }

    public void loadFragment(Fragment fragment) {

        // getActivity() is only non-null while the fragment is attached, so this must run before
        // the host is gone.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);

        fragmentTransaction.commit();
    }

}
