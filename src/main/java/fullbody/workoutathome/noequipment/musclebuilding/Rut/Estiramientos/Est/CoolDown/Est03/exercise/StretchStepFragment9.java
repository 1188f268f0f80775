package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.CoolEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.p.P10;

public class StretchStepFragment9 extends Fragment {
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicio, ejercicioNext;
    String desc;
    String gif;
    String video;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Every step screen inflates this same layout, so the step is set only by the CoolEnt03
        // fields read below.
        ejercicio = CoolEnt03.ejercicio09;
        desc = CoolEnt03.desc09;
        gif = CoolEnt03.gif09;
        video = CoolEnt03.video09;
        // The next step's name is kept only so the voice prompt can name it when moving forward.
        ejercicioNext = CoolEnt03.ejercicio10;

        //title
        TextView tittle = (TextView) view.findViewById(R.id.titulo);
        tittle.setText(ejercicio);

        //gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        //info
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView toolImage = view.findViewById(R.id.ejer9);
        toolImage.setImageResource(R.drawable.ic_tool_8);
        // This is in pixels and is applied after the image is set, so it overrides the layout's
        // height.
        toolImage.getLayoutParams().height = 100;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                gifImageView.stopAnimation();
                // Opening the detail screen freezes the running countdown. It cancels itself at
                // the next tick and keeps the last value in timeRemaining.
                isPaused = true;
                Intent goN = new Intent(getContext(), DetailActCls.class);
                goN.putExtra("titulo", titu);
                goN.putExtra("desc", des);
                goN.putExtra("gif", g);
                goN.putExtra("video", v);
                startActivity(goN);
            }
        });


        // Both the "voz" (voice) and "pito" (whistle) preferences default to true when they were
        // never stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String MyTimeDuration = CoolEnt03.timeSerie;
        // CoolEnt03.timeSerie holds the step length in whole seconds. A non-numeric value throws
        // NumberFormatException here, before any timer starts.
        duration = Integer.parseInt(MyTimeDuration);

        //continue
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resuming starts a new timer from the last tick's value, because a cancelled
                // CountDownTimer cannot be restarted. Anything done between that tick and the
                // pause is lost, up to 100 ms.
                long timeLeftInMillis = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(timeLeftInMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // This scales the remaining time to the 0–100 range. For example, with
                            // a 30 s step, 30000 / 300 = 100 at the start and it falls to 0 at the
                            // end.
                            int calc = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(calc);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausing only raises a flag, so each timer stops itself on its next
                            // tick. A timer left over from an earlier resume also stops this way
                            // once a flag is set.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();


                boolean var = sharedPref.getBoolean("voz", true);
                if (var) {
                    String text = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created further down this method. That is fine here, because
                    // the handlers only run after onCreateView has returned.
                    ttsManager.initQueue(text);
                }
            }
        });

        //pause
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                boolean var = sharedPref.getBoolean("voz", true);
                if (var) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;

            }
        });

        //previous / next exercise
        ImageView exLeft = (ImageView) view.findViewById(R.id.left);
        exLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set as well as isPaused, so the timer stays stopped even though
                // the view is about to be replaced.
                isCanceled = true;

                boolean var = sharedPref.getBoolean("voz", true);
                if (var) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicio);
                }
                // "Previous" shows the rest screen that comes before this same step, so the voice
                // prompt names the current exercise.
                loadFragment(new P9());
            }
        });
        ImageView exRight = (ImageView) view.findViewById(R.id.right);
        exRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean var = sharedPref.getBoolean("voz", true);
                if (var) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }
                // "Next" uses the same rest screen as the natural end of the countdown (see
                // onCountdownFinish).
                loadFragment(new P10());

            }
        });

        //time
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The rotation turns the bar around, so it empties from the opposite side as progress
        // falls toward 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // This converts seconds to milliseconds. For example, 30 becomes 30000 ms, ticking every
        // 100 ms.
        int MyTimDuration = duration * 1000;

        //timer
        CountDownTimer countDownTimer = new CountDownTimer(MyTimDuration, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int calc = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(calc);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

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
        gifImageView.stopAnimation();
        // Leaving the screen sets the pause flag, so the countdown cancels instead of finishing
        // and replacing fragments in the background.
        isPaused = true;
    }

    /**
     * This runs when the timer reaches zero without being paused. It plays the whistle and voice
     * prompt, then moves on to the rest before the next step.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        boolean var = sharedPref.getBoolean("pito", true);
        if (var) {
            SoundPool.playWhistle(getContext());
        }


        boolean var2 = sharedPref.getBoolean("voz", true);
        if (var2) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }

        loadFragment(new P10());

    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
