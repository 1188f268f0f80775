/*
 * Runs the timed screen for one exercise. It reads the eighth exercise's title, description, gif
 * and video, plus the set length, from static fields of M2_1Activity, shows them and counts the
 * set down with a 100 ms tick interval. The timers, buttons and lifecycle callbacks share
 * isPaused, isCanceled and timeRemaining: a running timer checks the two flags on every tick and
 * cancels itself once either is set, and timeRemaining keeps the last ticked value so continuar
 * can resume from it. A finished countdown or the right button swaps in a new P9, and the left
 * button a new P8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.M2_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.p.P9;

public class M8 extends Fragment {

    private int duration;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Set to true by the pause button, the info panel, onPause and both navigation buttons. The
     * active timer reads it on its next tick and stops, so a pause lands within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean  isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran. continuar starts its new timer from this value,
     * and it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    String gif;
    String video;
    String desc;
    String ejercicio;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // No fragment arguments are used, so M2_1Activity must have filled these static fields
        // before this view is created.
        ejercicio = M2_1Activity.ejercicio08;
        desc = M2_1Activity.desc08;
        gif = M2_1Activity.gif08;
        video = M2_1Activity.video08;

        ejercicioNext = M2_1Activity.ejercicio09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;


        ImageView tool = view.findViewById(R.id.ejer8);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = tool.getLayoutParams();
        // The height is changed on the existing params before the first layout pass, so the icon
        // is drawn 100 pixels tall.
        params.height = 100;

        LinearLayout layoutInfo = view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view2)
            {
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

        // parseInt throws NumberFormatException unless timeSerie is an integer string; "30" gives
        // a 30 second set.
        duration = Integer.parseInt(M2_1Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Copied before the new timer starts, because its ticks overwrite the field. If
                // the set was paused at 12400 ms, the new timer runs for 12400 ms.
                long timeRemaining2 = timeRemaining;
                new CountDownTimer(timeRemaining2, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the countdown is paused or cancelled
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the bar to 0-100. With duration 30 the divisor is 300, so
                            // 30000 ms left gives 100 and 15000 gives 50, and integer division
                            // turns 14999 into 49.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Countdown is finished
                        onCountdownFinish();
                    }
                }.start();
                // The prompt is queued after the timer starts. ttsManager was created near the end
                // of onCreateView, before any click can reach this handler.
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
                isPaused = true;
            }
        });

        ImageView isquierda = view.findViewById(R.id.left);
        isquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before navigating, so the running timer cancels itself on
                // its next tick instead of counting on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String voz = pausa + ejercicio;
                    ttsManager.initQueue(voz);
                }
                P8 p8 = new P8();
                loadFragment(p8);
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This does the same teardown as the left button, but the prompt names the next
                // exercise and a new P9 is shown, as when the countdown finishes.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);

                    String voz = pausa + ejercicioNext;
                    ttsManager.initQueue(voz);
                }
                P9 p9 = new P9();
                loadFragment(p9);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // Create an instance of TTSManager
         ttsManager = new TTSManager();
        ttsManager.init(getContext());


        long timerDuration = duration * 1000;

        // The first timer starts as soon as the view is built and follows the same flag checks as
        // the resumed timers.
        new CountDownTimer(timerDuration, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the countdown is paused or cancelled
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Adjust the divisor according to your progress bar range
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Countdown is finished
                onCountdownFinish();
            }
        }.start();

        return view;
    }
    @Override
    public void onStart()
    {
        super.onStart();

        // Only the gif is restarted here; a countdown paused by onPause resumes only through
        // continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through the shared flag, while timeRemaining is
        // kept for continuar.
        isPaused = true;
    }

    /**
     * Reached from the onFinish of either timer. It empties the bar, plays the whistle and
     * announces the next exercise if their preferences allow, then shows a new P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);

            String voz = pausa +ejercicioNext;
            ttsManager.initQueue(voz);
        }
        P9 p9 = new P9();
        loadFragment(p9);
    }
    /**
     * Replaces the fragment in R.id.content_main without adding it to the back stack.
     * getActivity() must be non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the container with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement on the main thread instead of running it at once.
        fragmentTransaction.commit(); // save the changes
    }
}
