/*
 * Runs the timed screen for one exercise of a stretching day. It reads the fifth exercise's title,
 * description, GIF and video from static fields of Dia28, shows them, and counts down
 * Dia28.timeSerie seconds with a text readout and a progress bar. Every countdown and button
 * shares two boolean flags, isPaused and isCanceled. Each tick checks them and calls cancel() once
 * either is set, while timeRemaining keeps the last tick's value so the resume button can start a
 * fresh timer from there. When a countdown ends, an optional whistle and spoken cue play and the
 * fragment is replaced with P6; the left and right buttons replace it with P5 or P6 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.p.P6;

public class M5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    /**
     * Length of one countdown in whole seconds, parsed from Dia28.timeSerie; it sets both the
     * first timer's length and the divisor in the progress formula.
     */
    private int  duration;

    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause, and cleared only by the
     * resume button. A running timer reads it on its next tick, so a stop takes effect within one
     * 100 ms interval rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the display. It stays 0 until the first
     * tick, and the resume button starts its new timer from this value.
     */
    private long timeRemaining = 0;

    String video, gif,  ejercicio, desc, ejercicioNext;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Slot 05 supplies this screen's content, while slot 06 is used only for the spoken name
        // of what comes next.
        ejercicio = Dia28.ejercicio05;
        desc = Dia28.desc05;
        gif = Dia28.gif05;
        video = Dia28.video05;
        ejercicioNext = Dia28.ejercicio06;

        TextView title = (TextView) rootView.findViewById(R.id.titulo);
        title.setText(ejercicio);



        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        Glide
                .with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies that the info click listener captures and puts into the detail intent.
        final String title2 =  ejercicio;
        final String desc2 =  desc;
        final String gif2 =  gif;
        final String video2 =  video;




        // Marks this exercise's own entry (ejer5) in the shared layout with the ic_tool_8
        // drawable.
        ImageView imgView = (ImageView) rootView.findViewById(R.id.ejer5);
        imgView.setImageResource(R.drawable.ic_tool_8);

        // Get the current layout parameters
        ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
        // Change the height
        layoutParams.height = 100;




        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen first pauses the countdown so time does not run while
                // the user reads it. Coming back does not restart it; only the resume button does.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });



        // The "voz" and "pito" booleans are looked up again on every click and at finish, so a
        // change to them applies at the next cue. Both default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());



        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, and
        // that would abort view creation.
        duration = Integer.parseInt(Dia28.timeSerie);



        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Resume clears both flags before starting the new timer; otherwise that timer's
                // first tick would see the old flags and cancel it straight away.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Despite the name, this value is in milliseconds, the unit onTick stores.
                long timeRemainingSeconds = timeRemaining ;
                CountDownTimer timer = new CountDownTimer(timeRemainingSeconds, 100) {
                    public void onTick(long millisUntilFinished) {


                        if (isPaused||isCanceled) {
                            cancel(); // Cancel the timer if paused or canceled
                            return;
                        }else{

                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Progress is the remaining time as a share of the full length on a 0–100
                        // scale. With duration 30, 30000 ms left gives 30000 / 300 = 100, and
                        // 12000 ms left gives 40. A resumed timer divides by the same full
                        // duration, so the bar continues from where it stopped instead of
                        // refilling.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        // Guardar el tiempo restante en la variable timeRemaining
                        timeRemaining = millisUntilFinished;
                    }
                }

                public void onFinish() {

                    onCountdownFinish();
                }
            };




            timer.start();



                // The spoken cue is queued after the timer starts, so speech and countdown run
                // together.
                if ((sharedPref.getBoolean("voz", true))) {

                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);

                }

            }
        });


        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if ((sharedPref.getBoolean("voz", true))) {

                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);

                }
                    // Only the flag is set here; the running timer calls cancel() on its next tick
                    // and returns before overwriting timeRemaining, which keeps the resume point.
                    isPaused = true; // Set the flag to pause the countdown

            }
        });


        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags are set before the fragment is replaced, so any running timer calls
                // cancel() on its next tick once the user has moved away.
                isPaused = true;
                isCanceled = true;
                if ((sharedPref.getBoolean("voz", true))) {

                    String next = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // The pausa string and the exercise name are joined with no separator, so any
                    // spacing has to come from the string resource.
                    ttsManager.initQueue(next+ejer);
                }
                // Left goes to P5; right and a finished countdown both go to P6.
                loadFragment(new P5());



            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if ((sharedPref.getBoolean("voz", true))) {
                    String next = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(next+ejer);
                }
                loadFragment(new P6());



            }
        });


        // These views must be assigned before the timer below starts, because every onTick writes
        // to them.
        progressBar  = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the direction in which the bar is drawn.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);



        // setup
        ttsManager = new TTSManager();
        // The manager is set up only after all listeners are registered. This works because each
        // listener reads the ttsManager field when it is clicked, not when it is created.
        ttsManager.init(getContext());



        // duration is multiplied as an int and then widened to long; 30 seconds becomes 30000 ms.
        long totalDuration = duration * 1000;

            // The first countdown starts as soon as the view is built and ticks every 100 ms; its
            // tick body matches the resume timer's.
            CountDownTimer timer = new CountDownTimer(totalDuration, 100) {
                public void onTick(long millisUntilFinished) {


                    if (isPaused||isCanceled) {
                        cancel(); // Cancel the timer if paused or canceled
                        return;
                    }else{

                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        // Guardar el tiempo restante en la variable timeRemaining
                        timeRemaining = millisUntilFinished;
                    }



                }

                public void onFinish() {

                    onCountdownFinish();


                }
            };

        timer.start();



        return rootView;


    }





    public void onStart() {
        super.onStart();

          // Only the GIF restarts here. A countdown stopped by onPause stays stopped until the
          // resume button is pressed.
          gifImageView.startAnimation();

    }

    public void onStop() {
        super.onStop();

        gifImageView.stopAnimation();

    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground sets the pause flag, so the timer cancels on its next tick and
        // timeRemaining holds the point to resume from.
        isPaused = true; // Pause the timer when the fragment is paused
    }



    /**
     * Called from onFinish of either timer. It empties the bar, plays the whistle if "pito" is on,
     * speaks the pausa string plus the next exercise name if "voz" is on, and then moves to P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if ((sharedPref.getBoolean("pito", true))) {


                SoundPool.playWhistle(getContext());

        }
        if ((sharedPref.getBoolean("voz", true))) {

                String next = getResources().getString(R.string.pausa);
                String ejer = ejercicioNext;
                ttsManager.initQueue(next+ejer);

        }

        Fragment newFragment =  new P6();
        loadFragment(newFragment);
    }





    /**
     * Replaces whatever is in R.id.content_main with the given fragment. getActivity() must return
     * the host, so this works only while the fragment is attached.
     */
    public void  loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }




}
