/*
 * Shows the exercise stored in Dia12's fields ending in 14 and counts it down for Dia12.timeSerie
 * seconds with a GIF, a seconds label and a progress bar. A timer created in onCreateView ticks
 * while neither isPaused nor isCanceled is set and stores its progress in timeRemaining. The
 * continue button later builds a new timer from that stored time. When time runs out,
 * onCountdownFinish can whistle and announce exercise 15 by voice, then replaces this fragment
 * with P15. The left button goes back to P14 and the right button skips ahead to P15, and both
 * stop the countdown first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.p.P15;

public class M14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * isPaused and isCanceled are checked only on each tick, so setting either stops the timer one
     * tick later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it is 0 until the first such tick and is the
     * starting length for continuar.
     */
    private long timeRemaining = 0;
    /**
     * Whole seconds from Dia12.timeSerie, used for the first timer and as the progress scale.
     */
    private int duration;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads the exercise from Dia12's static fields, which must be set before this view is
        // created.
        ejercicio = Dia12.ejercicio14;
        desc = Dia12.desc14;
        gif = Dia12.gif14;
        video = Dia12.video14;

        // The name of exercise 15 is only spoken, never shown.
        ejercicioNext = Dia12.ejercicio15;

        TextView t = (TextView) view.findViewById(R.id.titulo);
        t.setText(ejercicio);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;

        // Puts the ic_tool_8 icon on ejer14 and sets its height to 100 pixels on the params object
        // before the first layout.
        ImageView ej14 = view.findViewById(R.id.ejer14);
        ej14.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ej14.getLayoutParams();
        params.height = 100;

        LinearLayout cardView_info = view.findViewById(R.id.info);
        cardView_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // While the detail screen is open the countdown halts at its next tick, and only
                // continuar resumes it.
                isPaused = true;

                // The detail activity reads the extras titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Non-numeric timeSerie makes parseInt throw NumberFormatException, and 0 would make the
        // progress divisor zero, so it must be a positive integer.
        duration = Integer.parseInt(Dia12.timeSerie); // duration in seconds


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false;

                isCanceled = false;

                // A new timer starts from timeRemaining, because the earlier one cancelled itself
                // when it saw a flag. For a 30 s exercise paused at 8700 ms, it resumes showing 8
                // and progress 29.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds by truncation: 8999 ms shows 8.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is the number of milliseconds per percent, so the
                            // value runs from 100 down to 0. With duration 20, 20000 ms gives 100
                            // and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Updated only while running, so a pause keeps the time from the last
                            // unpaused tick.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the timer if it is paused or canceled
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Running out after a resume ends the exercise just as the first timer
                        // would.
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // The voice cue defaults to on when "voz" was never saved.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String action = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(action);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el GIF
                gifImageView.stopAnimation();

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String action = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(action);
                }
                // The pause button sets only isPaused and leaves isCanceled false; the timer stops
                // at its next tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags before navigating makes the running timer cancel itself at
                // its next tick rather than run to onFinish.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Speaks the pausa string joined directly to this exercise's name.
                    String action = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(action);
                }

                // Going back returns to P14 without the whistle.
                P14 fragment = new P14();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Skipping forward announces exercise 15 and opens P15 at once.
                    String action = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(action);
                }

                P15 fragment = new P15();
                loadFragment(fragment);
            }
        });

        //implementación del progressbar

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar fill and empty from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // Created after the listeners are attached, which is fine because clicks are handled only
        // after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product duration * 1000 is exact only up to 2147483 seconds, because it is
        // computed before widening to long.
        long durationMillis = duration * 1000;
        // This first timer covers the full length and begins when the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    // Cancel the timer if it is paused or canceled
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        // start the timer
        countDownTimer.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; a paused countdown waits for continuar.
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
        // Cuando el usuario abandone el fragmento, se pausará el progressbar y se pausará el Gif
        gifImageView.stopAnimation();
        // Any departure from the screen pauses the countdown at its next tick.
        isPaused = true;

    }

    private void onCountdownFinish() {
        // This code will run after the countdown finishes

        progressBar.setProgress(0);

        // The whistle plays when "pito" is true or was never saved.
        boolean pitoT = sharedPref.getBoolean("pito", true);
        // if is true it play a sound
        if (pitoT) {
            SoundPool.playWhistle(getContext());
        }

        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            // Names the coming exercise by voice before switching.
            String action = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(action);
        }

        // replace the current fragment with the new one
        P15 fragment = new P15();
        // The finished countdown leads to P15, the same screen the right button opens.
        loadFragment(fragment);

    }

    public void loadFragment(Fragment fragment) {
        // Works only while the fragment is attached to an activity; commit runs the replacement of
        // content_main later, not at once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
