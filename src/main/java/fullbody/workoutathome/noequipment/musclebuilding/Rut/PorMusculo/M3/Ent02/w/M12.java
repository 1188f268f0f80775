package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.M3_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.p.P13;

/**
 * One step of the M3_2Activity routine: shows exercise 12 with a countdown, then hands over to the
 * pause fragment P13 before exercise 13.
 */
public class M12 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private boolean isPaused = false; // Adding a flag to track if the timer is paused
    private boolean isCanceled = false; // Adding a flag to track if the timer is canceled
    /**
     * The last millisUntilFinished seen while running. The continue button restarts the countdown
     * from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reading the exercise data from the activity
        ejercicio = M3_2Activity.ejercicio12;
        desc = M3_2Activity.desc12;
        gif = M3_2Activity.gif12;
        video = M3_2Activity.video12;
        // Only used to build the spoken announcement when moving forward to P13.
        ejercicioNext = M3_2Activity.ejercicio13;

        // Initializing views
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView); // Loading the GIF URL into GifImageView

        // Accessing variables for use in onClick listener
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Accessing ImageView by its ID and setting the image resource
        ImageView imageView = view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // Setting the height of the ImageView to 100 pixels
        android.view.ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100; // Set the height to 100 pixels

        // Find the LinearLayout by its ID
        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);

        // Set OnClickListener for the LinearLayout
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the GIF animation
                gifImageView.stopAnimation();

                // Pause the timer
                isPaused = true;

                // Open the exercise details
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Retrieving the SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the duration of the exercise in seconds from the activity
        duration = Integer.parseInt(M3_2Activity.timeSerie);


        // Find the ImageView by its id
        ImageView continuar = view.findViewById(R.id.continuar);

        // Set an OnClickListener to handle click events
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false; // Resume the timer
                isCanceled = false; // Reset the canceled flag
                // Restart the timer
                long millisInFuture = timeRemaining;
                long countDownInterval = 100; // Update every 100 milliseconds
                CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel(); // Cancel the timer if paused or canceled
                        } else {
                            // Update the timer display and progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: with 30 s, 15000 ms remaining gives 15000 / (30 *
                            // 10) = 50. A duration of 0 would divide by zero here.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Countdown finished, handle the logic
                        onCountdownFinish();
                    }
                };
                timer.start();
                boolean vozSettingValue = sharedPref.getBoolean("voz", true);
                if (vozSettingValue) {
                    // Load the string from resources
                    String texto = getResources().getString(R.string.sn_weiter);
                    // Speak the string through the TTS queue
                    ttsManager.initQueue(texto);
                }
            }
        });

        // Find the ImageView by its ID
        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Check whether voice output is enabled
                boolean vozSettingValue = sharedPref.getBoolean("voz", true);
                if (vozSettingValue) {
                    // Load the string from resources
                    String texto = getResources().getString(R.string.sn_pause);
                    // Speak the string through the TTS queue
                    ttsManager.initQueue(texto);
                }
                // The flag is set after the announcement is queued. The timer stops on its next
                // tick.
                isPaused = true; // Pause the timer
            }
        });

        // Find the ImageView by its ID
        ImageView backImageView = view.findViewById(R.id.left);

        // Set an OnClickListener on the ImageView
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pause the timer
                isCanceled = true; // Set the canceled flag to true
                boolean vozSettingValue = sharedPref.getBoolean("voz", true);
                if (vozSettingValue) {
                    // Load the string from resources
                    String texto = getResources().getString(R.string.pausa);
                    // The exercise name is appended directly to the "pausa" string with no
                    // separator in between.
                    texto += ejercicio;
                    // Speak the string through the TTS queue
                    ttsManager.initQueue(texto);
                }
                // Load the pause fragment before the current exercise
                P12 pauseFragment = new P12();
                // Back goes to the pause before this same exercise, P12.
                loadFragment(pauseFragment);
            }
        });

        // Find the ImageView by its ID
        ImageView nextImageView = view.findViewById(R.id.right);

        // Set an OnClickListener on the ImageView
        nextImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pause the timer
                isCanceled = true; // Set the canceled flag to true
                boolean vozSettingValue = sharedPref.getBoolean("voz", true);
                if (vozSettingValue) {
                    // Load the string from resources
                    String texto = getResources().getString(R.string.pausa);
                    texto += ejercicioNext;
                    // Speak the string through the TTS queue
                    ttsManager.initQueue(texto);
                }
                // Load the pause fragment before the next exercise
                P13 pauseFragment = new P13();
                // Skipping forward goes to P13, the same target as a finished countdown.
                loadFragment(pauseFragment);
            }
        });

        // Initializing progress bar
        progressBar = view.findViewById(R.id.progressBar);

        // Set the rotation to 180 degrees
        progressBar.setRotation(180);

        // Initializing timer text view
        textView = view.findViewById(R.id.timer);

        // Initialize TTSManager
        ttsManager = new TTSManager();
        // Created before the first timer starts, because the listeners and onCountdownFinish call
        // initQueue on this instance.
        ttsManager.init(getContext());

        // Starting the timer
        long millisInFuture = duration * 1000; // Convert duration to milliseconds
        long countDownInterval = 100; // Update every 100 milliseconds
        CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel(); // Cancel the timer if paused or canceled
                } else {
                    // Update the timer display and progress bar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Countdown finished, handle the logic
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Start the GIF animation when the fragment becomes visible
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop the GIF animation when the fragment is no longer visible
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Stop the GIF animation when the fragment is paused
        // Backgrounding pauses the countdown. It only resumes when the continue button is pressed.
        isPaused = true; // Pause the timer
    }

    // Handling the logic when countdown finishes
    private void onCountdownFinish() {
        // Setting progress to 0 after the countdown finishes
        progressBar.setProgress(0);

        // Playing whistle if enabled in sharedPreferences
        boolean pitoSettingValue = sharedPref.getBoolean("pito", true);
        if (pitoSettingValue) {
            SoundPool.playWhistle(getContext());
        }

        // Announcing the pause and the next exercise if enabled in sharedPreferences
        boolean vozSettingValue = sharedPref.getBoolean("voz", true);
        if (vozSettingValue) {
            // Load the string from resources
            String texto = getResources().getString(R.string.pausa);
            texto += ejercicioNext;
            // Speak the string through the TTS queue
            ttsManager.initQueue(texto);
        }

        // Load the pause fragment before the next exercise
        P13 exercisePauseFragment = new P13();
        loadFragment(exercisePauseFragment);
    }


    /**
     * Replaces the fragment in content_main. getActivity() must not be null, so the fragment must
     * still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // Using getSupportFragmentManager() from the activity
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
