/*
 * Runs the timed screen for exercise 08 of the Dia21 day. onCreateView copies that exercise's
 * title, description, gif and video from static Dia21 fields, wires the buttons, and starts a
 * countdown of Dia21.timeSerie seconds. The timers and the buttons share isPaused, isCanceled and
 * timeRemaining. Pausing only sets a flag, which the running timer checks on its next tick before
 * it cancels itself, and continuing starts a fresh timer from timeRemaining. Finishing or pressing
 * right loads P9 and pressing left loads P8, with speech and whistle cues set by the "voz" and
 * "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.fragments;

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

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.p.P9;

public class M8 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * Exercise length in seconds, parsed from Dia21.timeSerie. The progress formula below also
     * divides by it.
     */
    private int duration ;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info and navigation buttons and by onPause. Each running timer reads it on
     * every tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another fragment, so a timer still ticking stops instead of
     * updating views of a replaced screen.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was shown. It stays 0 until the first tick, and the
     * continue button resumes from this value.
     */
    private long timeRemaining = 0;



    /**
     * Filled from Dia21 in onCreateView. ejercicio is spoken when going back, and ejercicioNext
     * when going forward or on finish.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;




    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia21.ejercicio08;
        desc = Dia21.desc08;
        gif = Dia21.gif08;
        video = Dia21.video08;
        ejercicioNext = Dia21.ejercicio09;

        TextView tittle = rootView.findViewById(R.id.titulo);
        tittle.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Local copies captured by the info-card listener below, which passes them to DetailActCls
        // as extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView imageView = rootView.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The height is in pixels, not dp, and it is changed before the view is first laid out, so
        // the new value applies without another layout call.
        params.height = 100;

        LinearLayout cardView = (LinearLayout) rootView.findViewById(R.id.info);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details stops the gif and pauses the countdown. The user must press
                // continue on return, because nothing restarts the timer automatically.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);}});

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number. For
        // example, "30" gives a 30-second exercise.
        duration = Integer.parseInt(Dia21.timeSerie);
        ImageView btnContinue = rootView.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts a new timer for only the time left. The earlier timer has already
                // cancelled itself on the tick after isPaused became true.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the time left to a value from 100 down to 0. For example, with
                            // duration 30, 30000 ms / 300 = 100 at the start and 15000 ms / 300 =
                            // 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The preference defaults to true, so spoken cues are on unless "voz" has been
                // stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created further down in onCreateView, but before any click can
                    // arrive, so it is set by the time this runs.
                    ttsManager.initQueue(sn_weiter);}
            }});

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_weiter);}
                // Only the flag changes here. The countdown stops on its next tick and keeps the
                // last timeRemaining so continue can resume it.
                isPaused = true;
            }});
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick instead of
                // running on after this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.pausa);
                    String sn = ejercicio;
                    // Joins the pause phrase and the exercise name with no separator, so any
                    // spacing must come from the string resource.
                    ttsManager.initQueue(sn_pause + sn );
                }
                loadFragment(new P8());
            }});

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.pausa);
                    String sn = ejercicioNext;
                    ttsManager.initQueue(sn_pause + sn);
                }
                loadFragment(new P9());
            }
        });

        // progres

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so it drains toward the opposite side from an
        // unrotated bar.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // audio
        ttsManager = new TTSManager();
        // The timer's onFinish and every button speak through this manager, so it must be set up
        // before any of them runs.
        ttsManager.init(getContext());


        // The first countdown starts as soon as the view is built, ticking every 100 ms for
        // duration * 1000 ms.
        new CountDownTimer(duration * 1000, 100) {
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
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;


    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif. A countdown stopped by onPause stays stopped until continue is
        // pressed.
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
        // Leaving the screen pauses the countdown through the shared flag, so the timer stops at
        // its next tick rather than finishing in the background.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Sets the bar to empty, because the last tick can leave a small non-zero value.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            // Plays a whistle when "pito" is true or unset, before the spoken cue and the move to
            // P9.
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String sn_pause = getResources().getString(R.string.pausa);
            String sn = ejercicioNext;
            ttsManager.initQueue(sn_pause + sn);
        }
        loadFragment(new P9());
    }




    public void loadFragment(Fragment fragment)
    {
        // getActivity() must be non-null, so this only works while the fragment is attached. Timer
        // and click callbacks call it after the view exists.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // Replaces whatever fragment is in content_main, which ends this screen. commit()
        // schedules the change rather than running it at once.
        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }}
