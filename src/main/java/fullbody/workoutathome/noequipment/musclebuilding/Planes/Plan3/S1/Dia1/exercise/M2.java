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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

// Fragment showing the timed second exercise of the day
public class M2 extends Fragment {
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
     * Set by the pause button, the info panel, onPause and the arrow buttons. A running timer only
     * reads it on its next tick, so it stops within about 100 ms, not at once.
     */
    private boolean isPaused = false; // tracking whether the timer is paused
    /**
     * Set only by the arrow buttons, so ticks that arrive after the fragment has been replaced do
     * not touch its views.
     */
    private boolean isCanceled = false; // tracking whether the timer is canceled
    /**
     * Overwritten on every unpaused tick. It is the starting length of the timer that the continue
     * button creates. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0; // storing the time remaining when the timer is paused

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These are static fields of Dia01ActTime, read once here. The exercise number is fixed
        // per class: this one reads slot 02 and names slot 03 as next.
        gif = Dia01ActTime.gif02; // gif of the exercise
        ejercicio = Dia01ActTime.ejercicio02;
        desc = Dia01ActTime.desc02;// description of the exercise
        video = Dia01ActTime.video02;// video of the exercise
        ejercicioNext = Dia01ActTime.ejercicio03; // name of the next exercise

        // set the exercise title
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);//Set the exercise title to the TextView

        // load the gif image using Glide and the view
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        //Get the exercise details
         String str = ejercicio;
         String descStr = desc;
         String uri = gif;
         String vid = video;

        // set the tool image
        ImageView ejer2 = (ImageView) view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);

        // change the height of the ImageView
        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        // This is in raw pixels, not dp, so the on-screen size changes with screen density.
        params.height = 100; // set the desired height in pixels

        // find the LinearLayout with the id "info"
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);

        // set an OnClickListener on the LinearLayout
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen also pauses the countdown. The user resumes it with
                // the continue button when they come back.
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

// Get preferences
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
                            // This scales the remaining time so a full set reads 100 and the end
                            // reads 0. With duration 30, 30000 / 300 = 100, and 15000 / 300 = 50.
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

                // If the "voz" preference was never saved, it defaults to true, so speech is on.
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
                    // The spoken text is the resource string with the current exercise name
                    // appended directly, with nothing in between.
                    String newString = resultString + ejercicio;
                    //Speak out the pause text followed by the exercise name
                    ttsManager.initQueue(newString);
                }
                //every click on the ImageView replace the init fragment with this new fragment
                loadFragment(new P2());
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
                    // Forward skips the rest of the set and announces the following exercise, the
                    // same way a finished countdown does.
                    String newString = resultString + ejercicioNext;
                    //Speak out the pause text followed by the next exercise name
                    ttsManager.initQueue(newString);
                }
                //every click on the ImageView replace the init fragment with this new fragment
                loadFragment(new P3());
            }
        });
        // Get the progress bar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotate the progress bar by 180 degrees
        progressBar.setRotation(180);
        // textView, progressBar and ttsManager must all be assigned before the first timer starts,
        // because onTick and the click listeners use them.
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
        // This restarts the GIF when the fragment becomes visible again. It does not restart the
        // timer; only the continue button does that.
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
        // Leaving the screen, for example for the detail activity, freezes the countdown at the
        // stored remaining time.
        isPaused = true; // pause the timer
    }

    // Method to be executed when the countdown ends
    private void onCountdownFinish() {
        // onTick is not guaranteed to land exactly on 0, so the bar is forced empty here.
        progressBar.setProgress(0);

        // "pito" also defaults to true when it is unset.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());}

        if (sharedPref.getBoolean("voz", true)) {
            // get the string resource
            String resultString = getResources().getString(R.string.pausa);
            String newString = resultString + ejercicioNext;
            ttsManager.initQueue(newString);
        }

        // Switch to the next pause
        Fragment nextFragment = new P3();
        // Reaching the end of the set leads to the same pause screen as the right arrow.
        loadFragment(nextFragment);
    }

    // method to replace the fragment
    public void loadFragment(Fragment fragment) {
        // This needs the fragment to be attached. getActivity() is null after detach.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace the current fragment with the new one
        transaction.replace(R.id.content_main, fragment);
        // The commit is asynchronous, and the fragment is swapped on a later main-thread pass.
        transaction.commit();
    }

}
