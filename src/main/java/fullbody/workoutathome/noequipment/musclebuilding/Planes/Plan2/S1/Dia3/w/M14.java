/*
 * Drives the countdown for exercise 14 of the day in the same way as its neighbours. It takes the
 * title, description, gif, video and the next exercise's name from Dia03ActTime, plays the gif,
 * and counts down timeSerie seconds, showing whole seconds and a percentage bar. Every button and
 * lifecycle callback talks to the countdown only through the isPaused and isCanceled flags, which
 * each tick checks before cancelling itself. Continue starts a new timer from timeRemaining. The
 * end of the count and the right button both lead to P15, and the left button leads to P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M14 extends Fragment {

    /**
     * Filled in onCreateView from the fields numbered 14 and sent as extras when the info area is
     * tapped.
     */
    String ejercicio, desc, gif, video;
    /**
     * Holds ejercicio15, which is spoken when moving forward.
     */
    String ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Seconds per exercise; zero would make the tick divisor duration * 10 zero.
     */
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * Any of pause, info, left, right or onPause sets it; continue alone resets it.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through the left or right button.
     */
    private boolean isCanceled = false;

    /**
     * Last unpaused remaining time in milliseconds, starting at 0.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia03ActTime.ejercicio14;
        desc = Dia03ActTime.desc14;
        gif = Dia03ActTime.gif14;
        video = Dia03ActTime.video14;

        ejercicioNext = Dia03ActTime.ejercicio15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // The request is bound to this fragment's lifecycle through Glide.with(this).
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        ImageView imagen14 = view.findViewById(R.id.ejer14);
        imagen14.setImageResource(R.drawable.ic_tool_8);
        // Set in pixels through the layout params before the view is returned.
        imagen14.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String act = ejercicio;
                String des = desc;
                String git = gif;
                String vid = video;

                gifImageView.stopAnimation();
                // The timer stops on its next tick. onStart later resumes only the gif, so the
                // user must press continue to go on counting.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", act);
                intent.putExtra("desc", des);
                intent.putExtra("gif", git);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        // Preferences "voz" and "pito" are read with a default of true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A value that is not a whole number here throws NumberFormatException.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        View btn = view.findViewById(R.id.continuar);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // A new timer is needed because the old one cancelled itself once it saw a flag;
                // for example, resuming with 8300 ms saved counts down from 8300 ms.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // 8300 ms is displayed as 8, since the division drops the fraction.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining time as a percentage of the full duration
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Only unpaused ticks update the saved time, keeping it equal to the
                            // last value shown.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Without an outside reference, the timer can only be stopped from
                            // inside its own tick.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });
        btn = view.findViewById(R.id.pausa);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // Takes effect at the countdown's next tick.
                isPaused = true;
            }
        });
        btn = view.findViewById(R.id.left);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Flagging before the swap makes the old timer cancel itself instead of counting
                // on after the fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String act = ejercicio;
                    // The exercise name is appended directly after the pausa string.
                    String cat = text+act;
                    ttsManager.initQueue(cat);
                }

                // Leads to P14, matching this exercise's number, whereas going forward leads to
                // P15.
                P14 step = new P14();
                loadFragment(step);
            }
        });
        btn = view.findViewById(R.id.right);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String act = ejercicioNext;
                    String cat = text+act;
                    ttsManager.initQueue(cat);
                }

                P15 step = new P15();
                loadFragment(step);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar grow from the other end, and it shrinks as time runs
        // out.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Placed after progressBar, textView and ttsManager are set, because its ticks and
        // onCountdownFinish need them. With timeSerie "45", it starts at 45000 ms with progress
        // 45000 / 450 = 100; at 9000 ms it shows 9 with progress 20.
        new CountDownTimer(duration*1000, 100) {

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

            public void onFinish() {
                onCountdownFinish();
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts; a paused count stays paused.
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


        // Leaving the foreground, for example by opening DetailActCls, pauses the countdown.
        isPaused = true;
    }

    /**
     * Runs from whichever timer finishes. It sets the bar to 0, whistles if "pito" is on,
     * announces the pausa string plus ejercicio15 if "voz" is on, and then loads P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String act = ejercicioNext;
            String cat = text+act;
            ttsManager.initQueue(cat);
        }

        P15 step = new P15();
        loadFragment(step);
    }

    /**
     * Swaps the given fragment into content_main without adding it to the back stack; this needs
     * an attached activity, because getActivity() is not checked.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
