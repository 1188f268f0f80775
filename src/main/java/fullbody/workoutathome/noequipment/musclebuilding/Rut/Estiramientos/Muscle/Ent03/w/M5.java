package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.M03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.p.P6;

/**
 * One timed exercise screen, the fifth in this routine. It counts down, shows an animation and
 * moves on to P6 when the time runs out. The previous and next buttons leave through P5 and P6.
 */
public class M5 extends Fragment {

    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Every running timer checks this flag on each tick, so setting it stops the countdown within
     * one 100 ms tick.
     */
    private boolean isPaused = false; // flag to indicate if timer is paused
    /**
     * Previous and next set this together with isPaused, so no timer still running can reach
     * onFinish after navigation.
     */
    private boolean isCanceled = false; // boolean flag to indicate if the resumed
    // timer has been canceled by a button click
    private long timeRemaining = 0; // variable to store the time remaining on the timer

    public M5() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These values are read once per view creation from static fields on M03Act, so they must
        // be filled before this fragment is shown.
        ejercicio = M03Act.ejercicio05;
        desc = M03Act.desc05;
        gif = M03Act.gif05;
        video = M03Act.video05;
        // The name of the following exercise, spoken when leaving forward or when time runs out.
        ejercicioNext = M03Act.ejercicio06;

        TextView tituloTxt = (TextView) view.findViewById(R.id.titulo);
        tituloTxt.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);// get the GifImageView from the layout
        Glide.with(this).load(gif).into(gifImageView); // load the URL into the GifImageView using Glide

        //Detail
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        //Ejercicio key
        int imageResourceId = R.drawable.ic_tool_8;
        ImageView eImage = (ImageView) view.findViewById(R.id.ejer5);
        eImage.setImageResource(imageResourceId);
        // The height is in pixels and is set straight on the existing layout params. No layout
        // pass is requested here.
        eImage.getLayoutParams().height = 100;

        LinearLayout button = (LinearLayout) view.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing before opening details keeps the countdown from finishing while the
                // detail screen is on top.
                isPaused = true;

                // Open the exercise detail screen
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pass the exercise data to the detail screen
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                // Launch the activity
                startActivity(intent);

            }
        });


        // get the duration of the timer from the routine activity
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // This is a whole number of seconds. A non-numeric value throws here, before any timer
        // exists.
        duration = Integer.parseInt(M03Act.timeSerie);

        //Continue Button
        ImageView continueButton = (ImageView) view.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; //reset the canceled flag when the timer is resumed

                // resume the timer from where it was paused
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // if timer is not paused and not canceled, update the timer
                            // Update the timer text
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar position based on the remaining time
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // store the time remaining on the timer
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or canceled timer ends itself here instead of being tracked
                            // by a reference.
                            cancel(); // cancel the timer
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                //Text-to-Speech
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        //Pause Button
        ImageView pauseButton = (ImageView) view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                //Text-to-Speech
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        //Previous Button
        ImageView previousButton = (ImageView) view.findViewById(R.id.left);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Text-to-Speech
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text = text + ejercicio;
                    ttsManager.initQueue(text);
                }
                // The announcement speaks the current exercise name, not the previous one.
                loadFragment(new P5());
            }
        });

        ImageView nextButton = (ImageView) view.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Text-to-Speech
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text = text + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P6());
            }
        });

        // find the ProgressBar
        progressBar = view.findViewById(R.id.progressBar);

        //Set Counter inverse
        progressBar.setRotation(180);

        // find the TextView
        textView = view.findViewById(R.id.timer);

        //text to speech
        ttsManager = new TTSManager();
        // The TTS manager is created after the button listeners, but they only use it on click, by
        // which time it exists.
        ttsManager.init(getContext());

        // create the timer
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // if timer is not paused and not canceled, update the timer
                    // Update the timer text
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar position based on the remaining time
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // store the time remaining on the timer
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // cancel the timer
                }
            }

            public void onFinish() {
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
        // Leaving the screen pauses the countdown. It only restarts through the continue button.
        isPaused = true;
    }

    /**
     * This runs only when a timer reaches zero without being paused or canceled.
     */
    private void onCountdownFinish() {
        // when the countdown timer finishes, navigate to the next screen
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        //Text-to-Speech
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            text = text + ejercicioNext;
            ttsManager.initQueue(text);
        }
        // The whistle and speech are started before the fragment is replaced.
        loadFragment(new P6());
    }

    /**
     * This replaces the content in the host activity. It needs the fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
