/*
 * Drives the countdown screen that comes before exercise seven of this day: it shows that
 * exercise's title and looping gif, counts down the rest length read from Dia15.timePause and then
 * opens M7. Each timer tick checks the shared isPaused and isCanceled flags and cancels itself
 * when either is set, which is how pause, info, the arrows and onPause stop it. A tick that runs
 * unpaused saves its milliseconds in timeRemaining, and Continue starts a new timer from that
 * saved value. The left arrow goes back to M6, the right arrow jumps ahead to M7, and the info
 * panel opens DetailActCls.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.w.M7;

public class P7 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest from Dia15.timePause, kept so both timers can scale the progress value to
     * the full rest.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Shared stop signals read on each tick; pausing sets only isPaused, leaving by an arrow sets
     * both, and Continue resets both to false.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Last unpaused tick's milliseconds; 0 until the first tick runs, and then the value a resumed
     * timer starts from.
     */
    private long timeRemaining = 0;
    public P7() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        //  Get the design of the fragment from the layout folder
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the preceding exercise, used only as the spoken text when the left arrow returns
        // to M6.
        ejercicio0Name = Dia15.ejercicio06;
        ejercicioName = Dia15.ejercicio07;
        ejercicioDesc = Dia15.desc07;
        ejercicioGif = Dia15.gif07;
        ejercicioVideo = Dia15.video07;

        TextView tv = (TextView)rootView.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide fetches ejercicioGif in the background and shows it in the gif view once loaded.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Color gif actual
        ImageView iconView = (ImageView)rootView.findViewById(R.id.ejer7);
        iconView.setImageResource(R.drawable.ic_ejercicios);
        iconView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Marks exercise seven in the icon row by tinting it dark red and setting its height to
        // 100 pixels.
        iconView.getLayoutParams().height = 100;

        // Copies captured by the info listener, fixed at the values the fields hold right now.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;
        //  Click info
        LinearLayout info = (LinearLayout)rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Halts the countdown on its next tick before opening the detail screen, so time
                // does not pass while the user reads.
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);
                startActivity(detail);
            }
        });

        //  Get the text from the string value file
        TextView tv0 = (TextView)rootView.findViewById(R.id.textPausa);
        tv0.setText(R.string.preparate);

        // Get the setting from sharedPref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw NumberFormatException here, and the view is
        // never returned.
        duration = Integer.parseInt(Dia15.timePause); //seconds
        //  Count Down Timer
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the direction in which the bar shrinks.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        //  Initialize the Text to speech engine
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //  Calculate duration millisecondes
        int time = duration*1000;

        // Create botton pause
        ImageView iconPausa = (ImageView)rootView.findViewById(R.id.pausa);
        iconPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The live timer notices this flag on its next tick and cancels, so timeRemaining
                // keeps the last displayed value for Continue.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Create button left
        ImageView iconLeft = (ImageView)rootView.findViewById(R.id.left);
        iconLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the old timer cancel on its next tick rather than keep
                // running after the swap to M6.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M6());
            }
        });
        // Create button right
        ImageView iconRight = (ImageView)rootView.findViewById(R.id.right);
        iconRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Leaves the rest early and shows this exercise's M7 screen.
                loadFragment(new M7());
            }
        });

        // Create button continuar
        ImageView iconContinuar = (ImageView)rootView.findViewById(R.id.continuar);
        iconContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Each Continue press creates a fresh timer seeded with timeRemaining; paused at
                // 9,800 ms, it counts on from 9,800.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Still divided by the full rest: with duration 40, 9,800 / 400 = 24
                            // in integer math, matching where the first timer stood.
                            int progressBarValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressBarValue);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                };

                countDownTimer.start();

            }
        });

        // CoutDownTimer Rest
        CountDownTimer countDownTimer = new CountDownTimer(time, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division drops the fraction, so 5,999 ms left shows 5.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration*10 is one hundredth of the full rest, so the value runs from 100
                    // down to 0: with duration 10, 6,000 ms left gives 6,000 / 100 = 60.
                    int progressBarValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressBarValue);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Whistle and spoken name are controlled separately by the pito and voz settings,
                // each defaulting to on.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Clears the bar on finish, because the last tick may have left a value above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };

        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the gif again each time the fragment becomes visible; the countdown itself only
        // resumes through Continue.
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
        // Pausing here stops the countdown on its next tick, so the rest does not keep running
        // while the screen is hidden.
        isPaused = true;
    }

    //  Load the given fragment
    public void loadFragment(Fragment fragment) {
        //  Load the fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps out the fragment filling content_main and commits without adding to the back
        // stack.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
