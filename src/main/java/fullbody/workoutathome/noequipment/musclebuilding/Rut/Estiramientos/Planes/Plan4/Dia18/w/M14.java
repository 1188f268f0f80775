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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.p.P15;

/**
 * The second exercise of the three shown: the same flow as M13, but with data index 14, back
 * target P14 and forward target P15.
 */
public class M14 extends Fragment {
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds from Dia18.timeSerie; the progress formula divides by duration*10, so it must
     * be nonzero.
     */
    private      int duration ;
    private SharedPreferences sharedPref;
    String ejercicio,desc,gif, video, ejercicioNext;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick, used by continuar to resume. It stays 0 until the
     * first tick.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the fragment's layout
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia18.ejercicio14;
        desc = Dia18.desc14;
        gif = Dia18.gif14;
        video = Dia18.video14;
        // Used only for the spoken announcement; the navigation target P15 is fixed in code.
        ejercicioNext = Dia18.ejercicio15;
        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);





        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        final String title = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageView=view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height=100;

        LinearLayout layout = view.findViewById(R.id.info);


        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Pause the exercise while the details screen is shown
                gifImageView.stopAnimation();

                // The countdown stops at its next tick; continuar resumes it from timeRemaining.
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
        // Throws NumberFormatException if timeSerie is not an integer string.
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
                            // This maps the remaining time to 100..0; for example, 20 s at 5000 ms
                            // gives 5000/200 = 25.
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

                if (sharedPref.getBoolean("voz",true)){

                    String translationSnd = getResources().getString(R.string.sn_weiter);

                    // ttsManager is created later in onCreateView, but it is set before any user
                    // click.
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
                // Both flags are needed so the live timer cancels itself and cannot fire
                // onCountdownFinish after navigating away.
                isCanceled = true;

                // Announce the pause before this exercise
                if (sharedPref.getBoolean("voz",true)){

                    String pausa = getResources().getString(R.string.pausa);

                    String ejercicio1= ejercicio;

                    ttsManager.initQueue(pausa+ejercicio1);

                }

                // Replace current fragment with the pause fragment before this exercise
                loadFragment(new P14());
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
                loadFragment(new P15());
            }

        });
        progressBar = view.findViewById(R.id.progressBar);

        // Rotate the progress bar by 180 degrees
        progressBar.setRotation(180);

        // Reference the text view showing the remaining time
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are set up; those listeners reference it only when a click
        // happens.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Set the countdown timer for the configured duration
        long countdownTime = duration * 1000; // duration in milliseconds
        // The countdown begins when the view is created; lifecycle callbacks only toggle the
        // animation and the pause flag.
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
     * Plays the whistle and announces the next exercise, unless those preferences are off, then
     * replaces this screen with P15.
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
        loadFragment(new P15());
    }

    // Replace current Fragment with the given Fragment
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
