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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.exercises.MFinal;

/**
 * The last exercise of the day: it has no forward button, and when its countdown ends it goes to
 * MFinal instead of a pause screen.
 */
public class M15 extends Fragment {
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds from Dia18.timeSerie; it must be nonzero because progress divides by duration*10.
     */
    private      int duration ;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not paused; continuar restarts from this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicio,desc,gif, video;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the fragment's layout
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia18.ejercicio15;
        desc = Dia18.desc15;
        gif = Dia18.gif15;
        video = Dia18.video15;
        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);





        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        final String title = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageView=view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height=100;

        LinearLayout layout = view.findViewById(R.id.info);


        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Pause the exercise while the details screen is shown
                gifImageView.stopAnimation();

                // The running timer cancels itself on its next tick when it sees this flag.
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
        // Throws NumberFormatException if timeSerie is not numeric.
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
                            // Percent remaining, from 100 to 0; for example, 30 s at 9000 ms gives
                            // 9000/300 = 30.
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

        // Reference the left and right ImageView buttons; this is the last exercise, so the right one is hidden
        ImageView btLeft = view.findViewById(R.id.left);
        ImageView btRight = view.findViewById(R.id.right);
        // Hidden, so this screen has no listener on its right button.
        btRight.setVisibility(View.GONE);

        // Set the OnClick listener for the left button
        btLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stop the countdown timer
                isPaused = true;
                // Setting both flags stops the old timer, so it cannot later call
                // onCountdownFinish and open MFinal.
                isCanceled = true;

                // Announce the pause before this exercise
                if (sharedPref.getBoolean("voz",true)){

                    String pausa = getResources().getString(R.string.pausa);

                    String ejercicio1= ejercicio;

                    ttsManager.initQueue(pausa+ejercicio1);

                }

                // Replace current fragment with the pause fragment before this exercise
                loadFragment(new P15());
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
        // Starts immediately with the full duration; ticks every 100 ms.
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
     * Ending this timer ends the day: it shows the end text, stops the GIF, optionally whistles
     * and speaks the end string, then opens MFinal.
     */
    private void onCountdownFinish() {
        // The countdown timer has finished, update the UI accordingly

        progressBar.setProgress(0);
        // The same R.string.end text is both shown and spoken below.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }


        if (sharedPref.getBoolean("voz",true)){



            String finishflag = getResources().getString(R.string.end);

            ttsManager.initQueue(finishflag);

        }


        loadFragment(new MFinal());

    }

    // Replace current Fragment with the given Fragment
    public void loadFragment(Fragment fragment) {
        // This requires the fragment to still be attached, because getActivity() must not return
        // null.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
