/*
 * Drives one exercise screen of the M1_3Activity routine. It copies the title, description, GIF,
 * video and the following exercise's name from that activity's static fields. One countdown starts
 * when the view is created. Pause, info and leaving the screen only set isPaused, and the live
 * timer then cancels itself on its next tick. Continuar starts a new timer from the saved
 * timeRemaining. The left and right buttons set both flags, can speak an announcement if "voz" is
 * on, and swap this fragment in R.id.content_main, the same way onCountdownFinish does on
 * completion.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.M1_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.p.P9;

/**
 * Timed screen for the eighth exercise of this routine. It counts down the series time, then
 * moves on to P9. Back goes to P8.
 */
public class M8 extends Fragment {

    //control audio
    private SharedPreferences sharedPref;
    /**
     * Created in onCreateView after the listeners are set. Every use is inside a click or timer
     * callback, so it only has to exist before the first of those runs.
     */
    private TTSManager ttsManager = null;

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    //control
    private boolean isPaused = false;
    /**
     * Either flag makes any running timer call cancel() on its next tick. No timer reference is
     * kept, so this is the only way to stop one early.
     */
    private boolean isCanceled = false;
    /**
     * The last millisUntilFinished seen by a live tick, or 0 before the first one. Continuar
     * resumes from it.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;

    public M8() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        //incluir
        ejercicio = M1_3Activity.ejercicio08;
        desc = M1_3Activity.desc08;
        gif = M1_3Activity.gif08;
        video = M1_3Activity.video08;

        // Name of the exercise that follows. It is spoken when moving on to P9 by button or by
        // finishing.
        ejercicioNext = M1_3Activity.ejercicio09;

        TextView tiulo = view.findViewById(R.id.titulo);
        tiulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info listener, holding the values read above.
        String titu = ejercicio, des = desc, g = gif, v = video;

        ImageView imageView =  view.findViewById(R.id.ejer8); // Obtén una referencia al ImageView
        imageView.setImageResource(R.drawable.ic_tool_8); // Establece la imagen deseada
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams(); // Obtén los parámetros de diseño actuales del ImageView
        layoutParams.height = 100; // Fija la altura en 100 píxeles

        //info
        LinearLayout layoutInfo = (LinearLayout) view.findViewById(R.id.info);;
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the details pauses the countdown. After returning, onStart restarts only
                // the GIF and isPaused stays true, so the user has to press continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent;
                intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds per series. NumberFormatException propagates from here if timeSerie is not
        // an integer.
        duration = Integer.parseInt(M1_3Activity.timeSerie);

        //Continuar
        ImageView btnC =  view.findViewById(R.id.continuar);
        btnC.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // The flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it.
                isCanceled = false;
                final long remainingTime = timeRemaining;
                // Runs only the remaining time, yet progress still divides by the full duration,
                // so the bar continues from its paused value. For example, duration 40 paused at
                // 10000 ms resumes at 10000 / 400 = 25.
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        //control
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percent left of the whole series: for duration 40, 40000 / 400 = 100
                            // at the start and 20000 / 400 = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            // A paused or cancelled timer stops here without writing
                            // timeRemaining, so the value from the last live tick is kept.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String s1 =  getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s1);
                }
            }
        });

        //P
        ImageView btnP =  view.findViewById(R.id.pausa);
        btnP.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String s1 =  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s1);
                }
                isPaused = true;
            }
        });

        //back
        ImageView btnBack =  view.findViewById(R.id.left);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Setting both flags stops the running timer on its next tick, so it does not keep
                // updating or reach onFinish after the swap.
                isPaused = true;
                isCanceled = true;
                //audio
                if (sharedPref.getBoolean("voz", true)) {
                    String s1 =  getResources().getString(R.string.pausa);
                    // Going back speaks the current exercise's name, not the next one.
                    ttsManager.initQueue(s1 + ejercicio);
                }
                loadFragment(new P8());

            }
        });


        //next
        ImageView btnN =  view.findViewById(R.id.right);
        btnN.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                //audio
                if (sharedPref.getBoolean("voz", true)) {
                    String s1 =  getResources().getString(R.string.pausa);
                    // The pausa text and the next name are joined directly, with no separator.
                    ttsManager.initQueue(s1 + ejercicioNext);
                }
                loadFragment(new P9());

            }
        });




        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the falling bar is drawn flipped.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int before being widened to long.
        final long durationInMillis = duration * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                //control
                if (!isPaused && !isCanceled) {

                    // Integer division truncates, so 9999 ms shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // The countdown starts at view creation, not when the screen becomes visible.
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
        // Leaving the screen pauses the countdown; coming back does not restart it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Reached from onFinish of either timer, and the bar is cleared explicitly rather than
        // left at the last tick's value. The "pito" and "voz" preferences both default to true
        // when never saved.
        progressBar.setProgress(0);
        //pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        //audio
        if (sharedPref.getBoolean("voz", true)) {
            String s1 =  getResources().getString(R.string.pausa);
            ttsManager.initQueue(s1 + ejercicioNext);
        }
        loadFragment(new P9());

    }
    /**
     * Replaces the content of R.id.content_main without adding a back stack entry, so system Back
     * does not return here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }



}
