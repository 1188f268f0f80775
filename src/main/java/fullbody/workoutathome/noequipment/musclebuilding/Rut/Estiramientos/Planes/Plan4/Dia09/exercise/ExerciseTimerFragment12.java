/*
 * Times one step of the Dia09 routine. onCreateView loads this step's strings, parses
 * Dia09.timeSerie, wires the buttons and starts a countdown with a 100 ms tick. Every timer, first
 * or resumed, shares the isPaused and isCanceled flags and the timeRemaining field: it cancels
 * itself on a tick that finds a flag set, and otherwise refreshes the seconds label and progress
 * bar and stores the time left. A timer that runs out calls onCountdownFinish, which loads P13.
 * Back and skip load P12 or P13 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.p.P13;

/**
 * Timer screen for step 12 of Dia09. It counts down Dia09.timeSerie seconds, then goes to
 * P13.
 */
public class ExerciseTimerFragment12 extends Fragment {

    /**
     * Seconds per step parsed from Dia09.timeSerie; used for the first timer and for scaling
     * progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Turned on by pause, info, onPause, back and skip, and off only by resume. No timer handle is
     * stored, so each timer checks this flag on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Turned on only by back and skip, right before the fragment is swapped out.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the most recent live tick; resume starts its timer from this
     * value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    String ejercicioNext;



    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data of this step
        ejercicio = Dia09.ejercicio12;
        desc = Dia09.desc12;
        gif = Dia09.gif12;
        video = Dia09.video12;
        ejercicioNext = Dia09.ejercicio13;

        TextView textEjercicio = view.findViewById(R.id.titulo);
        textEjercicio.setText( ejercicio );

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif string into the GifImageView; start and stop of its animation are
        // handled separately.
        Glide.with(this).load(gif).into(gifImageView);


        // Copies of this step's strings, captured by the info listener and sent to DetailActCls as
        // titulo, desc, gif and video.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageView = view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_tool_8); // Setzen Sie die Bildressource
        // Layout param sizes are pixels, so this icon is 100 px tall.
        imageView.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {

                // The detail screen pauses the step: the animation stops and the timer cancels at
                // its next tick, so resume is required on return.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",  des);
                intent.putExtra("gif",  g);
                intent.putExtra("video",  v);
                startActivity(intent);
            }
        });






        // SETTINGS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // 1. Abfragen der Zeit für Count Down Timer
        duration = Integer.parseInt(Dia09.timeSerie);


        // Resume the countdown from the remaining time
        ImageView continuar = view.findViewById(R.id.continuar);
        // Resets both flags and starts a new timer lasting timeRemaining milliseconds; the
        // previous timer has already cancelled itself.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                CountDownTimer cnt = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // With a flag on, this timer cancels on its next tick, no more than 100 ms
                        // later, and the display is left as it was.
                        if (isPaused || isCanceled) {
                            cancel();

                        } else {

                            // Whole seconds only: 9999 ms left shows 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Progress in hundredths of the full step: with duration 40 the
                            // divisor is 400, so 20000 ms gives 50 and 4000 ms gives 10.
                            int endAngle = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(endAngle);
                            // Recorded so that resume can continue from this point.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Same finish path as the first timer.
                        onCountdownFinish();
                    }
                };
                cnt.start();


                // If voz has never been stored, the prompt is spoken.
                if (sharedPref.getBoolean("voz", true)) {
                    String text =  getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView, before any click can be
                    // delivered.
                    ttsManager.initQueue(text);
                }
            }
        });

        // Pause the countdown
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Sets the flag only; the running timer cancels itself on its next tick.
                isPaused = true;

            }
        });

        // Back to the pause before this exercise
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags make the timer cancel itself on its next tick rather than keep
                // counting after the replace.
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Announces the pausa string followed by this exercise's name.
                    ttsManager.initQueue(text + ejercicio);
                }

                // Goes to the pause screen that precedes this step.
                loadFragment(new P12());

            }
        });

        // Skip to the pause before the next exercise
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Stops the timer like back does, then announces the next exercise and opens its
                // pause screen.
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }

                loadFragment(new P13());
            }
        });





        // countdown
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree turn draws the bar flipped as its value drops toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created before the first timer; listeners use it only when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First timer for duration * 1000 ms, e.g. 40 seconds becomes 40000 ms, ticking each 100
        // ms.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Same tick handling as the resume timer: cancel when a flag is on, otherwise
                // update the label, bar and timeRemaining.
                if (isPaused ||  isCanceled) {
                    cancel();

                } else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int endAngle = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(endAngle);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
    }






    @Override
    public void onStart() {
        super.onStart();
        // onCreateView has already assigned gifImageView by the time onStart runs.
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
        // Going to the background also pauses the countdown until resume is pressed.
        isPaused = true;


    }





    /**
     * Runs only on a timer's natural end. It plays optional whistle and voice, then moves on to
     * P13.
     */
    private void onCountdownFinish() {

        // The bar is emptied before the sounds play and the screen changes.
        progressBar.setProgress(0);

        // The whistle plays unless pito is stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            // The voice says the pausa string followed by the next exercise's name.
            ttsManager.initQueue(text + ejercicioNext);
        }

        loadFragment(new P13());


    }




    /**
     * getActivity() must be non-null here, so this works only while the fragment is attached; no
     * back-stack entry is added.
     */
    public void loadFragment(Fragment fragment) {
        // Replace the content of R.id.content_main with the given fragment
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
