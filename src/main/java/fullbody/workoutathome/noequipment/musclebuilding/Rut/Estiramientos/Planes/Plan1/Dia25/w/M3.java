/*
 * Drives the timed screen for the third exercise of the Dia25 sequence. It loads the name,
 * description, animation and video from Dia25's static fields, then counts down Dia25.timeSerie
 * seconds before handing over to P4. The buttons, the lifecycle callbacks and every countdown
 * timer share the isPaused, isCanceled and timeRemaining fields. A timer notices a pause on its
 * next tick and cancels itself, and resume starts a new timer from the saved remainder. The left
 * arrow goes back to P3 and the right arrow skips ahead to P4, both through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.p.P4;

public class M3 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the arrows and onPause, and cleared only by resume. While it is true,
     * each tick cancels the timer instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so the abandoned timer stops rather than later calling
     * onCountdownFinish and replacing the next screen.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every live tick, so it holds the remainder at the moment of pausing. It is 0
     * before any tick has happened.
     */
    private long timeRemaining = 0;
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot three of Dia25 describes this exercise, and slot four gives the name announced when
        // moving on.
        ejercicio = Dia25.ejercicio03;
        desc = Dia25.desc03;
        gif = Dia25.gif03;
        video  = Dia25.video03;
        ejercicioNext = Dia25.ejercicio04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // Highlights the third indicator with ic_tool_8 and sets its height to 100 pixels.
        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_tool_8);
        ejer3.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The detail screen opens with the countdown paused. Returning restarts only the
                // animation through onStart, and the timer waits for resume.
                isPaused = true;

                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", gifUrl);
                detail.putExtra("video", videoUrl);
                startActivity(detail);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse to a non-zero whole number of seconds, because it becomes both the timer
        // length and part of the progress divisor.
        duration =  Integer.parseInt(Dia25.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // The new timer covers only what was left. For example, pausing a 45 s set at 9000
                // ms gives a 9000 ms timer whose first tick shows 9 and progress 20.
                long millisInFuture = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    // Play text to speech
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first makes this fragment's timer cancel itself, so it cannot
                // finish and load P4 after the user has gone back.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(textToSpeak + ejer);
                }
                loadFragment(new P3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String ejerNext = ejercicioNext;
                    ttsManager.initQueue(textToSpeak + ejerNext);
                }
                loadFragment(new P4());
            }
        });

        // These must be assigned before countDownTimer.start() below, since every tick writes to
        // them.
        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation mirrors the bar, so the shrinking progress empties from the other
        // end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The click handlers above read ttsManager only when tapped, after this assignment has
        // already run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisInFuture = duration * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Converts the remainder to a percent of the full set. With duration 45 the
                    // divisor is 450, so 22500 ms gives 50 and 4500 ms gives 10.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // No handle to this timer survives onCreateView, so it cancels itself once
                    // either flag is raised.
                    this.cancel();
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
        // Hiding the screen also pauses the countdown, and it continues only when resume is
        // pressed.
        isPaused = true;
    }

    /**
     * Runs when an unpaused timer reaches zero. It empties the bar, whistles if "pito" is set,
     * announces the following exercise if "voz" is set (both default true), and shows P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa);
            String ejerNext = ejercicioNext;
            ttsManager.initQueue(textToSpeak + ejerNext);
        }

        loadFragment(new P4());
    }

    /**
     * Swaps the given fragment into content_main. getActivity() must return the host, so this is
     * meant for an attached fragment only.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
