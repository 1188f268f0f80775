package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.Tabata05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.exercise.MFinal;

/**
 * Last work interval of the Tabata 05 sequence. It counts down one series for exercise 15, then
 * ends the workout by loading MFinal.
 */
public class M15 extends Fragment {

    /**
     * Series length in seconds from Tabata05Act.timeSerie. It must parse as a non-zero integer,
     * since progress divides by duration * 10, and be at most 2147483 so duration * 1000 fits in
     * an int.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Every timer checks these flags on its next tick and cancels itself, so setting either one
     * stops the countdown within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick; continuar resumes from here. It stays 0 until the first
     * tick.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);


        ejercicio = Tabata05Act.ejercicio15;
        desc = Tabata05Act.desc15;
        gif = Tabata05Act.gif15;
        video = Tabata05Act.video15;

        TextView txtViewTitle = (TextView) view.findViewById(R.id.titulo);
        txtViewTitle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titulo = ejercicio;
        String desc_text = desc;
        String gif_image = gif;
        String video_file = video;

        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8); // Imagen for exercise 15
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Pixels, not dp. The value is changed before the first layout pass, so no setLayoutParams
        // call follows.
        params.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Keeps the countdown from running while the detail screen is open.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc_text);
                intent.putExtra("gif", gif_image);
                intent.putExtra("video", video_file);
                startActivity(intent);
            }
        });

        // Initialize the SharedPreferences instance
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Read the duration of a series
        duration = Integer.parseInt(Tabata05Act.timeSerie);

        ImageView continuarButton = (ImageView) view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start the GIF animation
                gifImageView.startAnimation();

                // Resume the paused countdown
                isPaused = false;
                // Cleared before the new timer starts, or its first tick would cancel it straight
                // away.
                isCanceled = false;
                long newDuration = timeRemaining;
                new CountDownTimer(newDuration, 100) {
                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            // Exit the onTick method if the app is paused or the timer is canceled
                            cancel();
                            return;
                        }

                        // Update the TextView with the remaining time in seconds
                        textView.setText(String.valueOf(l / 1000));

                        // Update the progress bar
                        int progress = (int) (l / (duration * 10));
                        // Percentage still left. With duration 30 and l = 12000, 12000 / 300 = 40;
                        // it runs from 100 down to 0.
                        progressBar.setProgress(progress);
                        timeRemaining = l;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Play the "Weiter" sound when the continuarButton is clicked
                boolean vozEnabled = sharedPref.getBoolean("voz", true);
                if (vozEnabled) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    // Use Voice to read it
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pausarButton = (ImageView) view.findViewById(R.id.pausa);
        pausarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the GIF animation
                gifImageView.stopAnimation();


                // Play the "Pause" sound when the pausarButton is clicked
                boolean vozEnabled = sharedPref.getBoolean("voz", true);
                if (vozEnabled) {
                    String pause = getResources().getString(R.string.sn_pause);
                    // Use Voice to read it
                    ttsManager.initQueue(pause);
                }
                // Pause the countdown
                isPaused = true;
            }
        });

        ImageView leftButton = (ImageView) view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the exercise
                isPaused = true;
                // Stops the running timer at its next tick, so it cannot reach onCountdownFinish
                // after the fragment is replaced.
                isCanceled = true;
                // Announce the pause and the current exercise
                boolean vozEnabled = sharedPref.getBoolean("voz", true);
                // The current exercise is announced, not a next one, because P15 is the pause that
                // leads into it.
                if (vozEnabled) {
                    String pause = getResources().getString(R.string.pausa);
                    // Use Voice to read it
                    ttsManager.initQueue(pause + ejercicio);
                }
                // Go back to the pause before this exercise
                loadFragment(new P15());
            }
        });

        ImageView rightButton = (ImageView) view.findViewById(R.id.right);
        // There is no exercise after this one, so the skip-forward button is hidden.
        rightButton.setVisibility(View.GONE);

        // Set up the progress bar and start the countdown
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);
        // The listeners above use ttsManager, but they can only fire after onCreateView returns,
        // so it is set by then.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convert the duration to milliseconds
        long durationMillis = duration * 1000;

        // Start the countdown with a timer interval of 100 milliseconds and the full duration
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled) {
                    // Exit the onTick method if the app is paused or the timer is canceled
                    cancel();
                    return;
                }

                // Update the TextView with the remaining time in seconds
                textView.setText(String.valueOf(l / 1000));

                // Update the progress bar
                int progress = (int) (l / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = l;
            }

            @Override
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
        // Leaving the foreground stops the countdown; only continuar resumes it.
        isPaused = true;
    }

    /**
     * Whistle and voice follow their preferences, which count as on when unset.
     */
    private void onCountdownFinish() {
        // Reset the progress bar and show the end text
        progressBar.setProgress(0);
        // Visible only briefly, since MFinal replaces this fragment at the end of this method.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Check if "Pito" preference is enabled and play whistle sound
        boolean pitoEnabled = sharedPref.getBoolean("pito", true);
        if (pitoEnabled) {
            SoundPool.playWhistle(getContext());
        }

        // Check if "Voz" preference is enabled and start TTS with translated string
        boolean vozEnabled = sharedPref.getBoolean("voz", true);
        if (vozEnabled) {
            String translatedString1 = getResources().getString(R.string.end);
            ttsManager.initQueue(translatedString1);
        }

        loadFragment(new MFinal());
    }

    /**
     * Must run while attached, since getActivity() is null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentManager manager = this.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
