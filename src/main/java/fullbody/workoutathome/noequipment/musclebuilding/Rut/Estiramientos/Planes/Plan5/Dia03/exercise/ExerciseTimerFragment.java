/*
 * Shared state ties the countdown together: onCreateView copies exercise 01 from Dia03's statics,
 * wires the buttons, starts TTS and launches the first timer. The flags isPaused and isCanceled
 * are written by the buttons and lifecycle callbacks, and the timers only read them, calling
 * cancel() on their next tick instead of being stopped directly. Resuming starts a fresh timer
 * from timeRemaining, the last value a live tick stored. The "voz" and "pito" preferences, both
 * defaulting to true, gate the spoken cues and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.p.P2;

/**
 * Countdown for the first exercise of the day. On finish or skip it swaps itself for
 * P2 and announces the next exercise by speech when "voz" is on.
 */
public class ExerciseTimerFragment extends Fragment {
    /**
     * These hold exercise 01's data, and ejercicioNext holds exercise 02's name, which is spoken
     * when control passes to P2.
     */
    String ejercicio, desc, ejercicioNext, gif, video;
    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;


    /**
     * isPaused is set by the pause buttons, by opening the info screen and by onPause, and is
     * cleared only by the continue button. isCanceled is set only by the skip button.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This holds the milliseconds left as of the last tick that ran while not paused or cancelled;
     * the continue button restarts the countdown from this value.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Dia03's static fields must already be filled in when this fragment is created.
        ejercicio = Dia03.ejercicio01;
        desc = Dia03.desc01;
        gif = Dia03.gif01;
        video = Dia03.video01;
        ejercicioNext = Dia03.ejercicio02;
        TextView text = view.findViewById(R.id.titulo);
        text.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These locals are captured by the info listener below, so it sends the values as they
        // were when the view was created.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView img = view.findViewById(R.id.ejer1);
        img.setImageResource(R.drawable.ic_tool_8);
        // The height is a raw pixel count, not dp.
        img.getLayoutParams().height = 100;
        img.getLayoutParams().height = 100;


        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the details screen pauses the countdown, and returning does not resume
                // it; the user has to press continue.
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
        // Get the duration in seconds.
        duration = Integer.parseInt(Dia03.timeSerie);


        ImageView buttonP = view.findViewById(R.id.continuar);
        buttonP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer ticks every 100 ms and starts from timeRemaining, not from the
                // full duration.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives the percentage of the full duration left. With duration
                            // 30, 30000 ms left gives 30000 / 300 = 100, and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();
                // On resume, the continue cue is spoken after the timer has already started.
                if(sharedPref.getBoolean("voz", true)) {
                    String siguiente = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(siguiente);
                }
            }
        });


        ImageView buttonA = view.findViewById(R.id.pausa);
        buttonA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }

        });

        ImageView bl = view.findViewById(R.id.left);
        bl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }

        });


        ImageView buttonB = view.findViewById(R.id.right);
        buttonB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel at its next tick, so onFinish
                // does not also switch fragments.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String s = ejercicioNext;
                    ttsManager.initQueue(pausa + s);
                }
                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so it visibly drains from the opposite side as the
        // progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // ttsManager is created before any click can reach the listeners above, which all call it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The first timer runs for the full series, for example 30 × 1000 = 30000 ms.
        new CountDownTimer(duration*1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // This restarts only the animation, not the countdown.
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
        // Leaving the screen pauses the countdown through the flag; it stays paused until continue
        // is pressed.
        isPaused = true;
    }



    private void onCountdownFinish() {
        // The bar is forced to zero because the last tick may have left it above zero.
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String s = ejercicioNext;
            // The pause phrase and the next exercise's name are concatenated with no separator.
            ttsManager.initQueue(pausa + s);
        }

        loadFragment(new P2());
    }



    /**
     * This replaces the fragment in the host activity's content_main, so the fragment doing the
     * call is removed. It depends on getActivity() being attached at that moment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }
}
