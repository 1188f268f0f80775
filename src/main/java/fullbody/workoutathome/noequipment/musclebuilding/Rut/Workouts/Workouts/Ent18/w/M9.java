/*
 * Runs the timed screen for the exercise stored in Ent18Activity's 09 fields: it shows the name
 * and GIF, counts down a fixed number of seconds, then loads the P10 fragment. The countdown, the
 * button handlers and onPause share the isPaused, isCanceled and timeRemaining fields. A running
 * timer cancels itself on its first tick after either flag is set, and continue starts a new timer
 * from timeRemaining. Spoken cues and a whistle depend on the "voz" and "pito" preferences, both
 * true when unset. Fragment changes go through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.Ent18Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.p.P9;

public class M9 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in whole seconds from Ent18Activity.timeSerie, also the base of the progress
     * divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio, ejercicioNext, desc, gif, video;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause; only the continue button clears it.
     */
    private boolean isPaused = false;

    /**
     * Set when leaving through left or right, so a running timer cancels itself on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue restarts from it, and it is 0 until
     * the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //get datos
        ejercicio = Ent18Activity.ejercicio09;
        desc = Ent18Activity.desc09;
        gif = Ent18Activity.gif09;
        video = Ent18Activity.video09;
        // Name of the following exercise, spoken when moving on to P10.
        ejercicioNext = Ent18Activity.ejercicio10;

        //titulo
        TextView txtTitulo = view.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicio);
        //set gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the anonymous info listener.
        final String titu = ejercicio, des = desc, g = gif, v = video;
        //set icon
        ImageView ejer = view.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, set directly on the layout params.
        ejer.getLayoutParams().height = 100;

        //info
        LinearLayout linfo = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown; it stays paused on return until continue
        // is pressed.
        linfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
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

        //Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timeSerie is a plain integer string; "20" gives 20
        // seconds.
        duration = Integer.parseInt(Ent18Activity.timeSerie);

        //continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The previous timer cancelled itself after the pause, so a new one counts down
                // from the saved value, e.g. 6100 ms.
                long timeRemainingOnResume = timeRemaining;

                new CountDownTimer(timeRemainingOnResume, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: with duration 20 the divisor is 200, so 10000 ms gives
                            // 50 and 20000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the timeRemaining variable
                        } else {
                            // Reached on the first tick after a pause or move away; timeRemaining
                            // keeps its last unpaused value.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                //Behavior continuar
                if(sharedPref.getBoolean("voz",true)){
                    String mText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mText);
                }
            }});

        //pausar
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                //Behavior pausar
                if(sharedPref.getBoolean("voz",true)){
                    String mText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mText);
                }

                // The timer is not stopped here; it sees the flag on its next 100 ms tick.
                isPaused = true;
            }});


        //left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the timer cancels before this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String mText = getResources().getString(R.string.pausa);
                    // The pausa string is followed directly by the name; left repeats the current
                    // exercise and loads P9.
                    mText = mText +ejercicio;
                    ttsManager.initQueue(mText);
                }



                P9 fragment = new P9();
                loadFragment(fragment);
            }});

        //right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String mText = getResources().getString(R.string.pausa);

                        // Right names the next exercise and jumps to P10, the same target the
                        // countdown reaches at its end.
                        mText = mText +ejercicioNext;
                    ttsManager.initQueue(mText);
                }


                P10 fragment = new P10();
                loadFragment(fragment);
            }});

        progressBar = view.findViewById(R.id.progressBar);

        // Rotated so the bar's fill is drawn from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);



        //Init TTS
        ttsManager = new TTSManager();
        // Initialised before the timer starts; every voice branch calls initQueue on it.
        ttsManager.init(getContext());

        // Seconds to milliseconds in long arithmetic: 20 becomes 20000.
        long n = duration, millisInFuture =n*1000;
        long countDownInterval = 100;

        // First countdown starts as soon as the view is built; progressBar and textView are
        // already found because onTick writes to them.
        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, rounded down: 1999 ms left shows 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the timeRemaining variable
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
        // The GIF restarts on start even while the countdown is still paused.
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
        // onStart restarts only the GIF, so timing resumes only through the continue button.
        isPaused = true;
    }
    /**
     * Called by either timer's onFinish: resets the bar, optionally whistles and speaks, then
     * moves to P10.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        //Behavior Whistle
        if(sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }

        //Behavior Voice
        if(sharedPref.getBoolean("voz",true)){
            String mText1 = getResources().getString(R.string.pausa);
                // The cue names the following exercise, matching the P10 screen loaded below.
                mText1 = mText1 +ejercicioNext;

            ttsManager.initQueue(mText1);
        }


        P10 fragment = new P10();
        loadFragment(fragment);

    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() supplies the manager.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // Not added to the back stack, so back does not return to this screen.
        transaction.commit();
    }



}
