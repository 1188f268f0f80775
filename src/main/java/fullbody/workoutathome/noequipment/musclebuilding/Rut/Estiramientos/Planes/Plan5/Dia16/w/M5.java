/*
 * Shows one timed stretching exercise: it reads the fifth exercise's name, description, GIF and
 * video from static fields of Dia16, plays the GIF, and counts down Dia16.timeSerie seconds on a
 * text view and a flipped progress bar. Pause, info and onPause set isPaused, and back and next
 * also set isCanceled; either flag makes the running timer cancel itself on its next tick.
 * Continue starts a fresh timer from the saved timeRemaining. When a countdown ends, it can
 * whistle and announce the next exercise, then replaces the content with P6, the screen the next
 * button opens; back opens P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.p.P6;

public class M5 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds, parsed from Dia16.timeSerie; it sets the initial timer (duration
     * * 1000 ms) and the divisor used for the progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * ejercicio is spoken by the back button; ejercicioNext is spoken by the next button and when
     * the countdown ends.
     */
    String ejercicio, ejercicioNext;
    String desc, gif, video;
    private TTSManager ttsManager = null;
    /**
     * Both timers check this on every tick; while it is true a tick cancels its own timer instead
     * of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused before navigating, so a late tick cancels rather than touching
     * the views; only the continue button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the views; continue restarts from this
     * value, which is 0 until that first tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // M5, M6 and M7 all inflate this layout and differ only in the Dia16 fields they read, the
        // image id and the fragments they open.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //Globales
        ejercicio = Dia16.ejercicio05;
        desc = Dia16.desc05;
        gif = Dia16.gif05;
        video = Dia16.video05;
        // Only used for speech; the fragment actually opened next is fixed as P6.
        ejercicioNext = Dia16.ejercicio06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //Set gif background
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies let the anonymous info listener pass the current values as extras.
        final String ejer = ejercicio;
        final String des = desc;
        final String gi = gif;
        final String vi = video;

        //Set imagen necesario
        ImageView imageview = view.findViewById(R.id.ejer5);
        // Image ejer5 gets ic_tool_8 and a height of 100 pixels, set through its existing layout
        // params.
        imageview.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams5 = imageview.getLayoutParams();
        layoutParams5.height = 100;

        //informaciones
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening details also stops the countdown through isPaused; the user resumes it
                // with continue.
                isPaused = true;

                // DetailActCls receives the exercise as extras titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejer);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gi);
                intent.putExtra("video", vi);
                startActivity(intent);
            }
        });

        // Holds the voz (speech) and pito (whistle) switches, both read as on when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timeSerie is not a plain decimal integer.
        duration = Integer.parseInt(Dia16.timeSerie);

        //Continuer
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                // Clearing both flags lets the new timer's ticks update the views; a timer already
                // cancelled by an earlier pause stays cancelled. The new timer runs for
                // timeRemaining ms with 100 ms ticks.
                isCanceled = false;

                // Create and start a CountDownTimer from the saved time remaining
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // Update the timer text
                            // Gives a percentage: with duration 30 the total is 30000 ms, and at
                            // 15000 ms left, 15000 / (30 * 10) = 50.
                            int progressValue = (int) (millisUntilFinished / (duration * 10)); // Update the progress percentage
                            progressBar.setProgress(progressValue); // Update progress bar
                            timeRemaining = millisUntilFinished; // Save the remaining time
                        } else {
                            // If timer is paused or canceled, cancel the CountDownTimer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Timer completed
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // When speech is enabled, announces resumption with the sn_weiter string.
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz == true){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        //Pause
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only sets the flag; the running timer cancels on its next tick, and
                // timeRemaining keeps the last value shown.
                gifImageView.stopAnimation();

                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz == true){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        // BACK BUTTON
        ImageView izq = view.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags are set before the replace so the current timer cancels on its next
                // tick.
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz == true) {
                    // The pausa string is followed directly by the exercise name, with no
                    // separator added.
                    String text = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(text);
                }

                // Back replaces the content with P5.
                loadFragment(new P5());

            }
        });

        // NEXT BUTTON
        ImageView der = view.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz == true){
                    String text = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(text);
                }

                // Next opens P6, the same fragment that onCountdownFinish loads.
                loadFragment(new P6());

            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees flips it, so the falling percentage shrinks from the
        // opposite end.
        progressBar.setRotation(180); //Set the rotation of the progress bar
        textView = view.findViewById(R.id.timer);

        //Set text to voice
        ttsManager = new TTSManager();
        // Created after the listeners are attached; they use it only when clicked, after
        // onCreateView has returned.
        ttsManager.init(getContext());


        // Create and start a CountDownTimer
        long totalDuration = duration * 1000; // Total duration in milliseconds
        // The initial countdown starts as soon as the view is built, for duration * 1000 ms with a
        // tick every 100 ms; duration 30 gives 30000 ms.
        CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Update the timer text
                    int progressValue = (int) (millisUntilFinished / (duration * 10)); // Update the progress percentage
                    progressBar.setProgress(progressValue); // Update progress bar
                    timeRemaining = millisUntilFinished; // Save the remaining time
                } else {
                    // If timer is paused or canceled, cancel the CountDownTimer
                    cancel();
                }
            }

            // Unlike the next button, this path leaves the flags unchanged before navigating
            // forward.
            @Override
            public void onFinish() {
                // Timer completed
                onCountdownFinish();
            }
        };
        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; if onPause set isPaused, the countdown stays stopped until
        // continue is pressed.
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
        // When the fragment leaves the foreground, the running timer cancels on its next tick, and
        // timeRemaining keeps the resume point.
        isPaused = true;
    }

    /**
     * Runs from either timer's onFinish: clears the bar, whistles if pito is on, speaks pausa plus
     * the next exercise name if voz is on, then loads P6.
     */
    private void onCountdownFinish() {
        // Perform necessary actions when the countdown finishes

        progressBar.setProgress(0); // Reset the progress bar

        boolean pito = sharedPref.getBoolean("pito", true);
        if(pito == true){
            SoundPool.playWhistle(getContext());
        }

        boolean voz = sharedPref.getBoolean("voz", true);
        if(voz == true){
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text);
        }


        loadFragment(new P6());
    }


    // method to load the fragment
    public void loadFragment(Fragment fragment) {

        // create a FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // replace the content with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);

        // getActivity() returns null once the fragment is detached, so callers need the fragment
        // attached; the given fragment replaces whatever R.id.content_main holds.
        fragmentTransaction.commit(); // save the changes
    }

}
