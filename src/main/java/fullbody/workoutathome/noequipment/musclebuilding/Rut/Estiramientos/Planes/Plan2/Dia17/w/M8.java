package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.p.P9;

/**
 * One exercise screen of the day's sequence, showing Dia17 entry 08 and leading back to P8 or
 * forward to P9.
 */
public class M8 extends Fragment {

    String ejercicio, desc, gif, video, ejercicioNext;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private boolean isPaused = false;
    private boolean isCanceled = false;

    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia17.ejercicio08;
        desc = Dia17.desc08;
        gif = Dia17.gif08;
        video = Dia17.video08;
        ejercicioNext = Dia17.ejercicio09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejeimg;
        ejeimg = view.findViewById(R.id.ejer8);
        ejeimg.setImageResource(R.drawable.ic_tool_8);
        ejeimg.getLayoutParams().height = 100;

        LinearLayout infobut = view.findViewById(R.id.info);

       infobut.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view2) {

               gifImageView.stopAnimation();
               isPaused = true;

               Intent intent = new Intent(getContext(), DetailActCls.class);
               intent.putExtra("titulo",titu);
               intent.putExtra("desc",des);
               intent.putExtra("gif",g);
               intent.putExtra("video",v);
               startActivity(intent);
           }
       });

       // Get the shared preferences object
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Set the duration of the countdown from seconds
        duration = Integer.parseInt(Dia17.timeSerie);

        ImageView buttonPlay = view.findViewById(R.id.continuar);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Start the gif when the play button is clicked
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Create a new countdown timer with the stored time remaining
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A paused countdown cancels itself on its next tick instead of being
                        // held, so each pause ends that timer and Play has to build a fresh one.
                        if (!isPaused && !isCanceled) {
                            // Update the timer display
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Update the time remaining
                            timeRemaining = millisUntilFinished;

                        } else {
                            // Cancel the countdown if it has been paused or canceled
                            cancel();

                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                // Start the new countdown timer
                timer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created further down in onCreateView, but this only runs on a
                    // click, by which time it is set.
                    ttsManager.initQueue(ejer);
                }
            }
        });

        ImageView buttonPause = view.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pause the gif when the pause button is clicked
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejer);
                }
                isPaused = true;
            }
        });

        ImageView buttonbtnleft = view.findViewById(R.id.left);
        buttonbtnleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the running countdown cancels on its next tick rather than
                // firing onFinish after the screen has changed.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause+ejercicio);
                }
                loadFragment(new P8());
            }
        });

        ImageView buttonbtnright = view.findViewById(R.id.right);
        buttonbtnright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same as the left button: stop the countdown first so it cannot also load P9 from
                // onCountdownFinish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause+ejercicioNext);
                }

                loadFragment(new P9());
            }
        });

        // Get the references to the progress bar and text view
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains in the opposite direction as the remaining time
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Create a new countdown timer
        long millisInFuture = duration * 1000; // Convert seconds to milliseconds

        // This first countdown starts on its own as soon as the view is built; Play only ever runs
        // later countdowns from the saved timeRemaining.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Update the timer display
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Update the time remaining
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the countdown if it has been paused
                    cancel();

                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Start the countdown
        timer.start();
        return view;
    }

    // Start the gif when the fragment becomes visible
    @Override
    public void onStart() {
        super.onStart();
    gifImageView.startAnimation();
    }

    // Stop the gif when the fragment is no longer visible
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, which then cancels on its next tick; only Play
        // starts it again.
        isPaused = true;
    }

    /**
     * Runs when a countdown reaches zero: whistle and voice, each behind its own preference flag
     * and on by default, then go to P9.
     */
    private void onCountdownFinish() {
        // Set the progress to 0
        progressBar.setProgress(0);

        //Sound end
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pause+ejercicioNext);
        }

        loadFragment(new P9());
    }


    /**
     * Swaps this fragment out of content_main; getActivity() must still be attached when this is
     * called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
