/*
 * Runs one timed exercise inside a shared exercise layout. onCreateView reads this exercise's
 * title, description, GIF and video from static fields of Dia04ActTime, along with the next
 * exercise's name, and starts a countdown of timeSerie seconds. The running timer and every button
 * share the isPaused and isCanceled flags and timeRemaining. Each tick either updates the timer
 * text and progress bar and records the time left, or cancels the timer when a flag is set. Left
 * loads P13, while right and the end of the countdown load P14, all through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M13 extends Fragment {
    /**
     * Filled in onCreateView; ejercicio and ejercicioNext are read again later to build the spoken
     * text for left, right and onCountdownFinish.
     */
    String ejercicio,ejercicioNext,desc,gif,video;

    /**
     * Checked on every tick, so setting it stops the timer on its next tick, not at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right and cleared by continuar; either flag alone is enough to cancel
     * the timer.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Milliseconds left at the last tick that ran unpaused; continuar restarts from this value, so
     * it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * Series length in seconds; it is also the divisor base of the progress percentage, so it must
     * be positive.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia04ActTime.ejercicio13;
        desc = Dia04ActTime.desc13;

        gif = Dia04ActTime.gif13;
        video = Dia04ActTime.video13;
        ejercicioNext = Dia04ActTime.ejercicio14;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView =  view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info listener, holding the values read when the view was
        // created.
        String titleData = ejercicio;
        String descData = desc;
        String gifData = gif;
        String videoData = video;

        ImageView ejercicioTool =  view.findViewById(R.id.ejer13);
        ejercicioTool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejercicioTool.getLayoutParams();
        // LayoutParams height is in pixels; changing it before the view's first layout pass lets
        // it apply without calling setLayoutParams.
        layoutParams.height = 100;

        LinearLayout info =  view.findViewById(R.id.info);
        // Opens DetailActCls with extras under the keys "titulo", "desc", "gif" and "video". It
        // also pauses the countdown, which stays paused until continuar is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titleData);
                intent.putExtra("desc",descData);
                intent.putExtra("gif",gifData);
                intent.putExtra("video",videoData);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, so
        // creating the view would fail.
        duration = Integer.parseInt(Dia04ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        // A cancelled timer is not restarted, so resuming builds a new one. The flags are cleared
        // first so that its first tick is not cancelled.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long startMillis = timeRemaining;

                // Same tick logic as the first timer, but it starts from timeRemaining. With 12000
                // ms left of a 30 s series, the bar resumes at 12000 / 300 = 40.
                CountDownTimer countDownTimer = new CountDownTimer(startMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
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
                if (sharedPref.getBoolean("voz", true)) {
                    String outputText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(outputText);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only stops the GIF and sets isPaused; the timer cancels itself on its next tick, so
        // timeRemaining keeps the last unpaused value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String outputText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(outputText);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Sets both flags so the running timer cancels itself, announces R.string.pausa plus this
        // exercise's name, and replaces this fragment with P13.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String outputText = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(outputText);
                }
                loadFragment(new P13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Same as left, but it announces the next exercise and loads P14, the same target as a
        // finished countdown.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String outputText = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(outputText);
                }
                loadFragment(new P14());
            }
        });

        // The progress bar, the timer text and ttsManager must be assigned before
        // countDownTimer.start() below, because onTick and onCountdownFinish use them.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn flipped as its value falls from 100 toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Full series in milliseconds; for example, timeSerie "30" gives 30000.
        long startMillis = duration * 1000;

        // Shows whole seconds left (millisUntilFinished / 1000) and the percentage still
        // remaining, millisUntilFinished / (duration * 10). With duration 30, 29900 ms shows 29
        // and 99, and 15000 ms shows 15 and 50.
        CountDownTimer countDownTimer = new CountDownTimer(startMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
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
        // Setting isPaused makes the running timer cancel on its next tick, which keeps
        // timeRemaining for continuar.
        gifImageView.stopAnimation();
        isPaused = true;
    }



    /**
     * Reached from either timer's onFinish. It zeroes the bar, plays the whistle if "pito" is on
     * (default true), announces the next exercise if "voz" is on, then loads P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String outputText = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(outputText);
        }
        loadFragment(new P14());
    }

    /**
     * Replaces whatever occupies R.id.content_main in the host activity. getActivity() must be
     * non-null, so this works only while the fragment is attached; commit() schedules the change
     * rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
