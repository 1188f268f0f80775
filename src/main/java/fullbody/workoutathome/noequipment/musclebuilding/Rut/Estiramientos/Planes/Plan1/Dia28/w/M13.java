/*
 * Runs one timed exercise step. It reads exercise 13's title, description, GIF and video from
 * static Dia28 fields, shows them, and counts down Dia28.timeSerie seconds in 100 ms ticks while
 * updating a seconds label and a progress bar. Pausing only sets flags, whether it comes from the
 * pause button, the info button, onPause or navigation. The running timer sees those flags at its
 * next tick and cancels itself, and the continue button starts a fresh timer from the last
 * recorded remaining time. When the countdown ends, or when the right button is pressed, the
 * fragment replaces itself with P14; the left button loads P13. Spoken cues and a whistle depend
 * on the "voz" and "pito" preferences, both true by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.p.P14;

public class M13 extends Fragment {

    /**
     * Shows the remaining whole seconds. It is assigned in onCreateView before the first timer
     * starts, because every tick writes to it.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Stays null until onCreateView creates it. Every use is in a click handler or in
     * onCountdownFinish, and those run only after it is set.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Series length in seconds, shared by the first timer and every resumed timer. It must be
     * non-zero, because each tick divides by duration * 10.
     */
    private int duration;
    /**
     * Set by the pause and info buttons, the navigation buttons and onPause. A timer checks it at
     * each tick and cancels itself when it is true, so setting it is how every stop happens. Only
     * the continue button clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last remaining milliseconds seen by a tick, which the continue button resumes from. It
     * stays 0 until the first tick records a value.
     */
    private long timeRemaining = 0;
    /**
     * ejercicioNext is the name spoken when moving forward, from the right button or at the end of
     * the countdown.
     */
    String ejercicio,desc,gif,video,ejercicioNext;

    // Inflate the layout for this fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Values are read once, when the view is created, so a change to the Dia28 fields later
        // does not reach this screen.
        ejercicio=Dia28.ejercicio13;
        desc=Dia28.desc13;
        gif=Dia28.gif13;
        video=Dia28.video13;
        ejercicioNext=Dia28.ejercicio14;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicio);


        //init gif
        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Copies are kept as effectively final locals so the info listener can capture them for
        // its Intent extras.
        String titu=ejercicio;
        String des=desc;
        String g =gif;
        String v =video;

        ImageView ejer = rootView.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels. It is set on the layout params before the view's first layout,
        // so it takes effect when the view is first measured.
        ejer.getLayoutParams().height=100;

        LinearLayout click = rootView.findViewById(R.id.info);
        click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Stopping the GIF and setting isPaused halts the countdown at its next tick while
                // the detail screen is open. Coming back does not resume the timer; only the
                // continue button does.
                gifImageView.stopAnimation();
                isPaused= true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        // Retrieve the duration of the series
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(Dia28.timeSerie);

        //continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused= false;
                isCanceled = false;

                long millisUntilFinished = timeRemaining;
                new CountDownTimer(millisUntilFinished, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel(); // Stop the countdown timer if the exercise has been paused or canceled
                            return;
                        }

                        textView.setText(String.valueOf(millisUntilFinished / 1000)); // display remaining time

                        // The result is the percentage of time left. For example, with duration 30
                        // and 12345 ms remaining, the label shows 12 and the progress is 12345 /
                        // 300 = 41.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "continue" cue is spoken after the timer has started, so speech does not
                // delay the countdown.
                if(sharedPref.getBoolean("voz",true)){
                    String go = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(go);

                }
            }
        });


        //pausa
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is cancelled here. The timer stops itself at its next tick, and
                // timeRemaining keeps the value from the last tick that ran.
                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz",true)){
                    String msj = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msj);

                }
                isPaused= true;
            }
        });


        //left
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so this fragment's timer
                // cancels itself at its next tick instead of going on to update this view.
                isPaused= true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    String p=getResources().getString(R.string.pausa);
                    // The current exercise's name is appended to the R.string.pausa text before
                    // P13 is loaded.
                    String msg = p+ejercicio;
                    ttsManager.initQueue(msg);

                }
                loadFragment(new P13());
            }
        });


        //rigth
        ImageView rigth = rootView.findViewById(R.id.right);
        rigth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This reaches the same target as a finished countdown, P14, but without the
                // whistle.
                isPaused= true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    String p=getResources().getString(R.string.pausa);
                    String msg = p+ejercicioNext;
                    ttsManager.initQueue(msg);

                }
                loadFragment(new P14());
            }
        });



        // Reference the ProgressBar and rotate it
        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it is drawn mirrored.
        progressBar.setRotation(180);


        // Reference the TextView that shows the remaining time
        textView = rootView.findViewById(R.id.timer);


        // TTS is created after all the listeners are registered but before any click or timer
        // callback can use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int and then widened to long. For example, a duration of
        // 30 gives 30000 ms.
        long millisUntilFinished = duration*1000;
        new CountDownTimer(millisUntilFinished, 100) {
            @Override
            public void onTick(long millisUntilFinished) {


                // The flags are checked before any view is touched, so a paused or navigated timer
                // does no further UI updates.
                if (isPaused || isCanceled) {
                    cancel(); // Stop the countdown timer if the exercise has been paused or canceled
                    return;
                }


                textView.setText(String.valueOf(millisUntilFinished / 1000)); // display remaining time

                // Update progress
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                // Update the remaining time
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();



        return rootView;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays stopped until the continue button is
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
        // Leaving the screen pauses the countdown through the same flag the pause button uses.
        isPaused = true;
    }


    /**
     * Called when a timer completes. It zeroes the bar, plays the whistle if "pito" is set,
     * announces the next exercise if "voz" is set, then moves on to P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String p=getResources().getString(R.string.pausa);
            String msg = p+ejercicioNext;
            ttsManager.initQueue(msg);

        }
        loadFragment(new P14());
    }

    public void loadFragment(Fragment fragment){

        // The fragment must be attached, because getActivity() is dereferenced directly. commit()
        // schedules the replacement rather than running it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();

    }
}
