/*
 * Runs one timed exercise screen: it shows the exercise name and animated GIF read from static
 * fields of CoolEnt05, then counts down CoolEnt05.timeSerie seconds while updating a number and a
 * progress bar. The pause, info and lifecycle paths only raise isPaused, and the running timer
 * sees the flag on its next tick and cancels itself, leaving the last seen time in timeRemaining.
 * The resume button then builds a fresh timer from that saved value. A finished countdown or the
 * next button replaces this fragment with P9, and the previous button with P8; whistle and spoken
 * cues depend on the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.exercise;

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
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.CoolEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.p.P9;

public class M8 extends Fragment {

    //countdown
    private TextView textView;
    /**
     * Both countdown views are looked up near the end of onCreateView, before the first timer
     * starts, because every tick writes to them.
     */
    private ProgressBar progressBar;
    //duration
    private int duration;
    /**
     * Default shared preferences, read at each cue for the "voz" and "pito" flags; both count as
     * on when the key was never written.
     */
    private SharedPreferences sharedPref;

    //tts
    private TTSManager ttsManager = null;

    //pause the timer
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons and cleared only by a resume tap; either flag
     * makes the next tick cancel the running timer.
     */
    private boolean isCanceled = false;

    /**
     * Holds the milliseconds left at the last tick that ran unflagged; it stays 0 until the first
     * tick, so a resume tap before then starts the new timer from 0.
     */
    private long timeRemaining = 0; // Variable to store the remaining time when paused


    //Gif
    private GifImageView gifImageView;
    //_________ get values from CoolEnt05 __________//
    String ejercicio;
    String gif;
    String desc;
    String video;

    /**
     * Name of the exercise after this one, spoken before moving on to P9.
     */
    String ejercicioNext;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        //get name, gif, desc from CoolEnt05
        ejercicio = CoolEnt05.ejercicio08;
        desc = CoolEnt05.desc08;
        gif = CoolEnt05.gif08;
        video = CoolEnt05.video08;

        ejercicioNext = CoolEnt05.ejercicio09;

        //ejercicio name
        TextView ejercicioName = view.findViewById(R.id.titulo);
        ejercicioName.setText(ejercicio);

        //set gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif value into the GifImageView asynchronously, with the request tied to
        // this fragment's lifecycle.
        Glide.with(this).load(gif).into(gifImageView); //import gif from main act

        //Detail
        final String titu = ejercicio;
        // Final local copies are what the detail click listener below captures and passes on.
        final String des = desc;
        final String g = gif;
        final String v = video;

        //tool on title
        ImageView ejer = view.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // The height is in raw pixels rather than dp, so the icon's on-screen size changes with
        // screen density.
        ejer.getLayoutParams().height = 100; // Set height value in pixels

        //go to ejercicio description
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and raises isPaused, so the timer cancels itself
        // on its next tick; timeRemaining keeps the position and the user resumes with the
        // continuar button.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                //stop gif
                gifImageView.stopAnimation();
                // stop timer
                isPaused = true;
                //go to details
                Intent intent = new Intent(M8.this.getContext(), DetailActCls.class);
                // Pass data to the next activity using the intent
                intent.putExtra("titulo", titu);
                // These extra keys are the names the detail activity has to read the values back
                // by.
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //pref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Get duration from CoolEnt05
        duration = Integer.parseInt(CoolEnt05.timeSerie);


        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Resume clears both flags and starts a new timer from timeRemaining, since the earlier
        // timer already cancelled itself once a flag was raised.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume the timer
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeLeft = timeRemaining;
                // Same tick logic as the first timer in onCreateView, ticking at a 100 ms
                // interval.
                CountDownTimer countDownTimer = new CountDownTimer(timeLeft, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A raised flag cancels from inside onTick, so timeRemaining keeps the
                        // value from the last unflagged tick.
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 4,999 ms left shows as 4.
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            //progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            //Tiempo restante de cuenta regresiva
                            timeRemaining = millisUntilFinished;

                        }else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Call the onCountdownFinish() method when the timer completes
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                //tts
                if (sharedPref.getBoolean("voz",true)){
                    // Spoken after the timer restarts, only when "voz" is on or unset.
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only raises the flag; the timer stops at its next tick, and the value
                // saved there is what continuar resumes from.
                gifImageView.stopAnimation();
                //tss
                if (sharedPref.getBoolean("voz",true)){
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                //pause time
                isPaused = true;
            }
        });

        ImageView previus = (ImageView) view.findViewById(R.id.left);
        previus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the running timer cancels itself instead of reaching
                // onFinish after this fragment is replaced, which would run onCountdownFinish and
                // load P9 over P8.
                isPaused = true;
                isCanceled = true;       //timer
                //tss
                if (sharedPref.getBoolean("voz",true)){
                    String info = getResources().getString(R.string.pausa);
                    String titulo = ejercicio;
                    // Speaks the pausa string followed directly by this exercise's own name, with
                    // no separator added.
                    ttsManager.initQueue(info + titulo);
                }
                //frag
                loadFragment(new P8());
            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the previous button, but it speaks the next exercise's name and
                // loads P9, the screen a finished countdown also leads to.
                isPaused = true;
                isCanceled = true;       //timer

                //tss
                if (sharedPref.getBoolean("voz",true)){
                    String info = getResources().getString(R.string.pausa);
                    String sigui = ejercicioNext;
                    ttsManager.initQueue(info + sigui);
                }
                //frag
                loadFragment(new P9());
            }
        });

        //countdown
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //start tts
        ttsManager = new TTSManager();
        // The listeners above read ttsManager only when clicked, so creating it here still happens
        // before any cue; the countdown's cues also need it set before the timer below starts.
        ttsManager.init(getContext());

        //start time
        long timeStart = duration * 1000;

        // The first countdown lasts duration seconds converted to milliseconds, e.g. 30 becomes
        // 30,000.
        CountDownTimer countDownTimer = new CountDownTimer(timeStart, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    //progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    //Tiempo restante de cuenta regresiva
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Call the onCountdownFinish() method when the timer completes
                onCountdownFinish();
            }
        };
        countDownTimer.start();



        return view;

        } //onCreateView

    //Detener animacion de Gif al salir
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment becomes visible again; a timer stopped by
        // onPause stays stopped until continuar is tapped.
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
        // Stop the animation
        gifImageView.stopAnimation();
        // Leaving the screen raises isPaused, so the countdown cancels at its next tick rather
        // than finishing in the background.
        isPaused = true;
    }

    /**
     * Runs from the timer's onFinish: zeroes the bar, plays the whistle unless "pito" is off,
     * announces the next exercise unless "voz" is off, then replaces this fragment with P9.
     */
    private void onCountdownFinish() {

        // Set the progress bar to 0 to indicate that the countdown is finished
        progressBar.setProgress(0);

        //pito
        if (sharedPref.getBoolean("pito",true)){SoundPool.playWhistle(getContext());}
        //siguiente ejercicio
        if (sharedPref.getBoolean("voz",true)){
            String info = getResources().getString(R.string.pausa);
            String sigui = ejercicioNext;
            ttsManager.initQueue(info + sigui);
        }
        //go
        loadFragment(new P9());
    }



    //_________________ Change fragment __________________________________//
    public void loadFragment(Fragment fragment){
        // Swaps whatever is in content_main for the given fragment without adding to the back
        // stack, so Back does not return here; getActivity() must be non-null, so this only works
        // while the fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
