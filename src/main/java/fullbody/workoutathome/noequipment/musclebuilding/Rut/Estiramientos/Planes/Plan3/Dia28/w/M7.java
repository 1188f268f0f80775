/*
 * Runs the timed screen for the seventh exercise of a stretching day. It displays the title, GIF
 * and info link taken from Dia28 and counts down Dia28.timeSerie seconds on a text label and a
 * rotated progress bar. The isPaused and isCanceled flags link every button and timer: each tick
 * calls cancel() when either is set, and otherwise saves timeRemaining so a later resume can build
 * a new timer from it. When time runs out, an optional whistle and spoken cue play before the
 * fragment is replaced with P8, while the left and right buttons go straight to P7 or P8.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.p.P8;

public class M7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    /**
     * Seconds per countdown, parsed from Dia28.timeSerie and used both for the first timer's
     * length and as the progress divisor.
     */
    private int  duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause, and lowered only by resume. A timer sees it
     * on its next 100 ms tick, not instantly.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last recorded milliseconds left. It is 0 until a tick runs, and the resume button starts its
     * timer from here.
     */
    private long timeRemaining = 0;

    String video, gif,  ejercicio, desc, ejercicioNext;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Slot 07 is shown on this screen, and slot 08 is used only to announce the next exercise.
        ejercicio = Dia28.ejercicio07;
        desc = Dia28.desc07;
        gif = Dia28.gif07;
        video = Dia28.video07;
        ejercicioNext = Dia28.ejercicio08;

        TextView title = (TextView) rootView.findViewById(R.id.titulo);
        title.setText(ejercicio);



        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        Glide
                .with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies captured by the info listener for the detail intent extras.
        final String title2 =  ejercicio;
        final String desc2 =  desc;
        final String gif2 =  gif;
        final String video2 =  video;




        // Marks this exercise's own entry (ejer7) in the shared layout with the ic_tool_8
        // drawable.
        ImageView imgView = (ImageView) rootView.findViewById(R.id.ejer7);
        imgView.setImageResource(R.drawable.ic_tool_8);

        // Get the current layout parameters
        ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
        // Change the height
        layoutParams.height = 100;




        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing before the detail screen opens keeps the timer from running while the
                // user reads it; coming back needs the resume button.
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



        // "voz" and "pito" are read from these preferences at every cue, defaulting to true when
        // never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt rejects a non-numeric timeSerie with NumberFormatException, which
        // aborts view creation.
        duration = Integer.parseInt(Dia28.timeSerie);



        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Clearing both flags before the new timer starts keeps its first tick from
                // cancelling it.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // The value is milliseconds, the unit onTick saves, whatever the name says.
                long timeRemainingSeconds = timeRemaining ;
                CountDownTimer timer = new CountDownTimer(timeRemainingSeconds, 100) {
                    public void onTick(long millisUntilFinished) {


                        if (isPaused||isCanceled) {
                            cancel(); // Cancel the timer if paused or canceled
                            return;
                        }else{

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time scaled to 0–100 of the full length. With duration 20,
                            // 20000 ms left gives 20000 / 200 = 100, and 8000 ms gives 40. A
                            // resumed timer keeps the full-length divisor, so the bar does not
                            // jump back to full.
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



                // Speech is queued after the timer starts, so the two overlap.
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
                // The flag alone stops the timer: it calls cancel() on the next tick and returns
                // before overwriting timeRemaining.
                isPaused = true; // Set the flag to pause the countdown

            }
        });


        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags go up before the replacement, so a running timer stops on its next
                // tick once this screen is gone.
                isPaused = true;
                isCanceled = true;
                if ((sharedPref.getBoolean("voz", true))) {

                    String next = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // No separator is added between the pausa text and the exercise name; any
                    // spacing must be in the resource.
                    ttsManager.initQueue(next+ejer);
                }
                // Left shows P7; right and the end of the countdown both show P8.
                loadFragment(new P7());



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
                loadFragment(new P8());



            }
        });


        // These must be assigned before the first timer starts, because each tick updates them.
        progressBar  = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the direction in which the bar is drawn.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);




        // setup
        ttsManager = new TTSManager();
        // Set up after the listeners are registered; this works because they read the field at
        // click time.
        ttsManager.init(getContext());



        // Computed in int and then widened: 20 seconds becomes 20000 ms.
        long totalDuration = duration * 1000;

        // The first countdown starts as soon as the view is created, with 100 ms ticks and the
        // same tick logic as resume.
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

        // Resumes only the animation; the countdown waits for the resume button after onPause has
        // stopped it.
        gifImageView.startAnimation();

    }

    public void onStop() {
        super.onStop();

        gifImageView.stopAnimation();

    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background raises the pause flag, so the timer stops on its next tick and
        // its progress is kept.
        isPaused = true; // Pause the timer when the fragment is paused
    }



    /**
     * Run by onFinish of either timer. It clears the bar, whistles when "pito" is on, speaks the
     * pausa string with the next name when "voz" is on, and then loads P8.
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

        Fragment newFragment =  new P8();
        loadFragment(newFragment);
    }





    /**
     * Replaces the content of R.id.content_main with the given fragment; it needs an attached
     * fragment so that getActivity() is non-null.
     */
    public void  loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }




}
