/*
 * Runs the rest countdown shown before exercise eight of the Dia08 plan. It reads that exercise's
 * name, description, GIF and video from static fields of Dia08, and the rest length in seconds
 * from Dia08.timePause. onCreateView starts a CountDownTimer that ticks every 100 ms, writing
 * whole seconds to the timer text, a progress value to the bar and the milliseconds left to
 * timeRemaining. The pause button, the info button and onPause only set flags, and the timer
 * cancels itself on its next tick; the continue button then starts a new timer from timeRemaining.
 * Finishing or the right arrow replaces this fragment with M8, and the left arrow replaces it with
 * M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.w.M8;

public class P8 extends Fragment {


    /**
     * Kept as a field so onStart, onStop, onPause and the button listeners can start and stop the
     * GIF that Glide loads into it.
     */
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is spoken when the left arrow goes to M7; the other four hold the details
     * shown on this screen and passed to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Rest length in seconds; it sets the first timer's start value and scales every progress
     * value.
     */
    private int duration;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Every tick reads isPaused and isCanceled, and once either is true the running timer cancels
     * itself instead of updating the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button resumes from here,
     * and it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        LinearLayout save_plan = root.findViewById(R.id.info);
        TextView titulo = root.findViewById(R.id.titulo);

        ejercicio0Name = Dia08.ejercicio07;
        ejercicioName = Dia08.ejercicio08;
        ejercicioDesc = Dia08.desc08;
        ejercicioGif = Dia08.gif08;
        ejercicioVideo = Dia08.video08;

        titulo.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Colours the ejer8 icon red and sets its height to 100, in pixels as layout params take
        // it.
        ImageView iconG = root.findViewById(R.id.ejer8);
        iconG.setImageResource(R.drawable.ic_ejercicios);
        iconG.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        iconG.getLayoutParams().height = 100;

        // Final locals captured by the info listener, holding the values as read when the view was
        // built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // Opens DetailActCls with the exercise details; isPaused stops the countdown, which only
        // starts again when continue is pressed.
        save_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The key 'voz' turns spoken cues on and 'pito' turns the end whistle on; both read as
        // true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause is a plain decimal
        // integer.
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Turned half a round so that the bar drains from the other end as progress falls.
        progressBar.setRotation((float) 180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start value in milliseconds, e.g. a timePause of "30" gives 30000.
        long diff = duration*1000;

        ImageView btn_pause = root.findViewById(R.id.pausa);
        // Only sets the flag, so the countdown stops on its next tick, up to 100 ms later, and
        // timeRemaining keeps the value from the tick before.
        btn_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)){
                    String speed1 = (getResources().getString(R.string.sn_pause));
                    ttsManager.initQueue(speed1);
                }
            }
        });

        ImageView btn_left = root.findViewById(R.id.left);
        // isCanceled also makes the old timer cancel on its next tick, so its onFinish cannot
        // later load M8 over M7.
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String speed1 = (ejercicio0Name);
                    ttsManager.initQueue(speed1);
                }
                loadFragment(new M7());
            }
        });

        ImageView btn_right = root.findViewById(R.id.right);
        // Skips the rest of the countdown and goes straight to M8, speaking the coming exercise's
        // name.
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String speed1 = (ejercicioName);
                    ttsManager.initQueue(speed1);
                }
                loadFragment(new M8());
            }
        });

        ImageView btn_start = root.findViewById(R.id.continuar);
        // Resumes by starting a new timer from timeRemaining, because the old one has cancelled
        // itself. When it ends it loads M8 without the whistle or the spoken name.
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz",true)){
                    String speed1 = (getResources().getString(R.string.sn_weiter));
                    ttsManager.initQueue(speed1);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100 ) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30, 15000 ms left gives 15000 / 300 = 50, so the value
                            // falls from 100 toward 0 across the rest.
                            int progress = (int) (millisUntilFinished / (duration * 10) );
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();

            }
        });

        // The first countdown, started as soon as the view is built.
        new CountDownTimer(diff, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division floors to whole seconds: 14999 ms shows as 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Reached only if nothing paused or cancelled the timer. It whistles and speaks the
            // next exercise as the preferences allow, empties the bar, then moves on to M8.
            public void onFinish() {
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible; the countdown stays in whatever
        // state isPaused left it.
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
        // Setting isPaused here halts the countdown when the fragment leaves the foreground, e.g.
        // while DetailActCls is shown.
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Swaps content_main to the given fragment without adding a back-stack entry, so Back does not
     * return here. It must run while the fragment is attached, since getActivity() is dereferenced
     * directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
