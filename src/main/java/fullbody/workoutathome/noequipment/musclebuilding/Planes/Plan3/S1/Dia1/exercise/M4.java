package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

// Fragment showing the timed fourth exercise of the day
public class M4 extends Fragment {
    private GifImageView gifImageView;
    String ejercicio;
    String gif;
    String desc;
    String video;
    String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked by the running timer on its next tick only, so a pause takes hold within about 100
     * ms.
     */
    private boolean isPaused = false; // tracking whether the timer is paused
    /**
     * Set only by the arrow buttons, so a replaced fragment ignores later ticks.
     */
    private boolean isCanceled = false; // tracking whether the timer is canceled
    /**
     * The last unpaused tick value, used as the length of the timer that continue creates. It is 0
     * until the first tick.
     */
    private long timeRemaining = 0; // storing the time remaining when the timer is paused

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This class reads slot 04 of Dia01ActTime and announces slot 05 as next.
        gif = Dia01ActTime.gif04; // gif of the exercise
        ejercicio = Dia01ActTime.ejercicio04;
        desc = Dia01ActTime.desc04;// description of the exercise
        video = Dia01ActTime.video04;// video of the exercise
        ejercicioNext = Dia01ActTime.ejercicio05; // name of the next exercise

        // set the exercise title
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);//Set the exercise title to the TextView

        // load the gif image using Glide and the view
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        //Get the exercise details
        final String str = ejercicio;
        final String descStr = desc;
        final String uri = gif;
        final String vid = video;

        // set the tool image
        ImageView ejer4 = (ImageView) view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_tool_8);

        // change the height of the ImageView
        ViewGroup.LayoutParams params = ejer4.getLayoutParams();
        // This is in raw pixels, so the real size depends on screen density.
        params.height = 100; // set the desired height in pixels

        // find the LinearLayout with the id "info"
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);

        // set an OnClickListener on the LinearLayout
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown until continue is pressed.
                gifImageView.stopAnimation();
                // set isPaused to true so the timer will stop
                isPaused = true;

                //Start a new activity to show details about the exercise
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", str);
                intent.putExtra("desc", descStr);
                intent.putExtra("gif", uri);
                intent.putExtra("video", vid);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Get the duration of a series from Dia01ActTime
        duration = Integer.parseInt(Dia01ActTime.timeSerie);

        // find the ImageView with the id "continuar"
        ImageView ic_continuar = (ImageView) view.findViewById(R.id.continuar);

        // set an OnClickListener on the ImageView
        ic_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // set isPaused to false so the timer will continue
                isPaused = false;
                isCanceled = false;
                // create the timer again with the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // check if the timer is paused or canceled
                        if (isPaused || isCanceled) {
                            // cancel the timer
                            cancel();
                        } else {
                            // update the progress bar and the text view
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time scaled so a full set reads 100. With duration 20,
                            // 20000 / 200 = 100, and 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // store the current time remaining
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Call the method to be executed when the countdown ends
                        onCountdownFinish();
                    }
                }.start();

                // Speech defaults to on when "voz" was never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    // get the string resource
                    String countdown_text = getResources().getString(R.string.sn_weiter);
                    // pass the string resource to the TTS method
                    ttsManager.initQueue(countdown_text);
                }

            }
        });

        // find the ImageView with the id "pausa"
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);

        // set an OnClickListener on the ImageView
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    // get the string resource
                    String countdown_text = getResources().getString(R.string.sn_pause);
                    // pass the string resource to the TTS method
                    ttsManager.initQueue(countdown_text);}

                // set isPaused to true so the timer will stop
                isPaused = true;
            }
        });

        // find the ImageView with the id "left"
        ImageView left = (ImageView) view.findViewById(R.id.left);

        // set an OnClickListener on the ImageView
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set isPaused to true so the timer will stop
                isPaused = true;
                // set isCanceled to true so the timer will be canceled
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // get the string resource
                    String resultString = getResources().getString(R.string.pausa);
                    // Resource text and exercise name are concatenated directly.
                    String newString = resultString + ejercicio;
                    //Speak out the pause text followed by the exercise name
                    ttsManager.initQueue(newString);
                }
                //every click on the ImageView replace the init fragment with this new fragment
                loadFragment(new P4());
            }
        });

        // find the ImageView with the id "right"
        ImageView right = (ImageView) view.findViewById(R.id.right);

        // set an OnClickListener on the ImageView
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set isPaused to true so the timer will stop
                isPaused = true;
                // set isCanceled to true so the timer will be canceled
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // get the string resource
                    String resultString = getResources().getString(R.string.pausa);
                    // Skipping announces the following exercise, just as a finished countdown
                    // does.
                    String newString = resultString + ejercicioNext;
                    //Speak out the pause text followed by the next exercise name
                    ttsManager.initQueue(newString);
                }
                //every click on the ImageView replace the init fragment with this new fragment
                loadFragment(new P5());
            }
        });
        // Get the progress bar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotate the progress bar by 180 degrees
        progressBar.setRotation(180);
        // These must be assigned before the timer starts, because ticks and clicks use them.
        textView = (TextView) view.findViewById(R.id.timer);
        // Initialize textToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Create a CountDownTimer object
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the timer is paused or canceled
                if (isPaused || isCanceled) {
                    // Cancel the timer
                    cancel();
                } else {
                    // Update the progress bar and the text view
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Store the current time remaining
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Call the method to be executed when the countdown ends
                onCountdownFinish();
            }
        };

        // Start the countdown
        countDownTimer.start();

        return view;
    }

    //onStart() method is called when the Fragment is visible to the user, but not yet in the foreground
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The countdown restarts only through continue.
        gifImageView.startAnimation();
    }
    //onStop() method is called when the Fragment is no longer visible to the user
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    //onPause() method is called when the Fragment is no longer in the foreground
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Losing the foreground freezes the countdown at the stored remaining time.
        isPaused = true; // pause the timer
    }

    // Method to be executed when the countdown ends
    private void onCountdownFinish() {
        // The last tick may stop short of 0, so the bar is emptied here.
        progressBar.setProgress(0);

        // The whistle defaults to on when "pito" is unset.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());}

        if (sharedPref.getBoolean("voz", true)) {
            // get the string resource
            String resultString = getResources().getString(R.string.pausa);
            String newString = resultString + ejercicioNext;
            ttsManager.initQueue(newString);
        }

        // Switch to the next pause
        Fragment nextFragment = new P5();
        // The end of the set goes to the same pause screen as the right arrow.
        loadFragment(nextFragment);
    }

    // method to replace the fragment
    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so this only works while attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace the current fragment with the new one
        transaction.replace(R.id.content_main, fragment);
        // The commit is asynchronous, and the swap happens on a later main-thread pass.
        transaction.commit();
    }

}
