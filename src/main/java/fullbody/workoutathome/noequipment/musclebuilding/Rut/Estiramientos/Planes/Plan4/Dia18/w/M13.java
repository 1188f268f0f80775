package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.p.P14;

/**
 * One exercise screen of the day's sequence: shows the exercise, runs a countdown of
 * Dia18.timeSerie seconds and then moves on to the pause screen P14.
 */
public class M13 extends Fragment {

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds, parsed from Dia18.timeSerie; also the divisor base for the progress value, so
     * it must not be 0.
     */
    private      int duration ;
    private SharedPreferences sharedPref;
    String ejercicio,desc,gif, video, ejercicioNext;
    /**
     * isPaused and isCanceled are only polled by the running timer's onTick, so setting either one
     * stops the timer at its next tick, up to 100 ms later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds seen by a live tick; continuar restarts from this value.
     * It stays 0 until the first tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the fragment's layout
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The exercise data is read from static fields of Dia18, so they must be filled before
        // this fragment's view is created.
        ejercicio = Dia18.ejercicio13;
        desc = Dia18.desc13;
        gif = Dia18.gif13;
        video = Dia18.video13;
        // The next exercise's name is used only in the spoken announcement; the navigation target
        // is fixed as P14.
        ejercicioNext = Dia18.ejercicio14;
        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);





        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Final copies so the click listener captures this screen's values.
        final String title = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageView=view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height=100;

        LinearLayout layout = view.findViewById(R.id.info);


        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Pause the exercise while the details screen is shown
                gifImageView.stopAnimation();

                // The running timer sees this flag and cancels itself; continuar later resumes
                // from timeRemaining.
                isPaused = true;
              Intent intent  = new Intent(getContext(), DetailActCls.class);

                // Pass the title, description, gif and video of the exercise as extras
                intent.putExtra("titulo",title);
                intent.putExtra("desc",descText);
                intent.putExtra("gif",gifUrl);
                intent.putExtra("video",videoUrl);

               startActivity(intent);



            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie throws NumberFormatException here and the screen fails to open.
        duration = Integer.parseInt( Dia18.timeSerie);

        ImageView imageView2=(ImageView) view.findViewById(R.id.continuar);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Start a new countdown timer with the time remaining
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!(isPaused || isCanceled)) {
                            // Update the progress bar with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs from 100 down to 0, because ms / (seconds*10) is a
                            // percentage; for example, 15 s at 7500 ms gives 7500/150 = 50.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stop the countdown timer if it's canceled or paused
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Call the onCountdownFinish() method to handle the end of the countdown
                        onCountdownFinish();
                    }
                }.start();

                // Voice prompts are on unless the "voz" preference is set to false.
                if (sharedPref.getBoolean("voz",true)){

                    String translationSnd = getResources().getString(R.string.sn_weiter);

                    // ttsManager is assigned further down in onCreateView, but it is always set
                    // before any click can run.
                    ttsManager.initQueue(translationSnd);

                }

            }
        });



        ImageView imageView1=(ImageView) view.findViewById(R.id.pausa);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz",true)){

                    String translationSnd = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(translationSnd);

                }

                isPaused = true;
            }
        });

        // Reference the left and right ImageView buttons
        ImageView btLeft = view.findViewById(R.id.left);
        ImageView btRight = view.findViewById(R.id.right);

        // Set the OnClick listener for the left button
        btLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stop the countdown timer
                isPaused = true;
                // Both flags are set so no tick of the old timer updates the view after the
                // fragment is replaced.
                isCanceled = true;

                // Announce the pause before this exercise
                if (sharedPref.getBoolean("voz",true)){

                    String pausa = getResources().getString(R.string.pausa);

                    String ejercicio1= ejercicio;

                    ttsManager.initQueue(pausa+ejercicio1);

                }

                // Replace current fragment with the pause fragment before this exercise
                loadFragment(new P13());
            }

        });

        // Set the OnClick listener for the right button
        btRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stop the countdown timer
                isPaused = true;
                isCanceled = true;

                // Announce the pause before the next exercise
                if (sharedPref.getBoolean("voz",true)){

                    String pausa = getResources().getString(R.string.pausa);

                    String ejercicio1= ejercicioNext;

                    ttsManager.initQueue(pausa+ejercicio1);

                }

                // Replace current fragment with the next fragment for the pause state
                loadFragment(new P14());
            }

        });
        progressBar = view.findViewById(R.id.progressBar);

        // Rotate the progress bar by 180 degrees
        progressBar.setRotation(180);

        // Reference the text view showing the remaining time
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Set the countdown timer for the configured duration
        long countdownTime = duration * 1000; // duration in milliseconds
        // The timer starts as soon as the view is built; onStart only restarts the animation.
        new CountDownTimer(countdownTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!(isPaused || isCanceled)) {
                    // Update the progress bar with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stop the countdown timer if it's canceled or paused
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Call the onCountdownFinish() method to handle the end of the countdown
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Set the pause flag to true to stop the countdown timer
        isPaused = true;
    }

    /**
     * Runs when a timer ends without being cancelled: whistle and voice depend on "pito" and "voz"
     * (both default true), then it goes to the pause before the next exercise.
     */
    private void onCountdownFinish() {
        // The countdown timer has finished, update the UI accordingly
        progressBar.setProgress(0);


        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }


        if (sharedPref.getBoolean("voz",true)){

            String pausa = getResources().getString(R.string.pausa);

            String ejercicio1= ejercicioNext;

            ttsManager.initQueue(pausa+ejercicio1);

        }

        // Replace current fragment with the next fragment for the pause state
        loadFragment(new P14());
    }

    // Replace current Fragment with the given Fragment
    public void loadFragment(Fragment fragment) {
        // Calling this after the fragment is detached would fail, because getActivity() would
        // return null.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
