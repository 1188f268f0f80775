package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.pause.ExercisePauseFragment14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.pause.ExercisePauseFragment15;

/**
 * Timed screen for exercise 14 of Dia27: counts down Dia27.timeSerie seconds, then moves on to
 * ExercisePauseFragment15; left goes to ExercisePauseFragment14 and right to
 * ExercisePauseFragment15.
 */
public class M14 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    String desc, gif, video, ejercicio, ejercicioNext;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    public M14() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Content is read from static fields on Dia27, so they have to be filled before this
        // fragment is shown.
        ejercicio = Dia27.ejercicio14;
        desc = Dia27.desc14;
        gif = Dia27.gif14;
        video = Dia27.video14;
        ejercicioNext = Dia27.ejercicio15;

        TextView textV= v.findViewById(R.id.titulo);
        textV.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        //icono de ejercicio
        final ImageView imageView_ejer = v.findViewById(R.id.ejer14);
        imageView_ejer.setImageResource(R.drawable.ic_tool_8);

        // Set the desired height in pixels
        int height = 100;

        // Update the layout parameters of the ImageView
        ViewGroup.LayoutParams layoutParams = imageView_ejer.getLayoutParams();
        // The height is changed on the existing params without requestLayout, so it only takes
        // effect on the next layout pass.
        layoutParams.height = height;

        final String titleText = ejercicio;
        final String descText  = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        LinearLayout linearLayout = v.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; "continuar" resumes from
                // timeRemaining.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Access shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parse timeSerie to integer and set as duration
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView continuarImage = v.findViewById(R.id.continuar);
        continuarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restart the animation for the GifImageView
                gifImageView.startAnimation();

                // Set isPaused to false so that the countdown continues
                isPaused = false;
                // Both flags must be cleared first, or the new timer's first tick would cancel it.
                isCanceled = false;

                // Create a new CountDownTimer with the remaining time
                long remainingTime = timeRemaining;
                // Resumes from the last saved tick, so up to about 100 ms is lost per pause. A
                // timeRemaining of 0 makes the timer finish at once and advance the screen.
                new CountDownTimer(remainingTime, 100) { // 100 ms tick interval
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Pausing only sets flags; the timer stops itself here on its next
                            // tick.
                            cancel();
                        } else {
                            // Update timer and progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // format as seconds
                            // duration*10 is milliseconds per percent. With duration 30, 15000 ms
                            // left gives 50. The division rounds down.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // percentage of time remaining
                            progressBar.setProgress(progress);

                            // Update the remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String ten3 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ten3);
                }
            }
        });

        ImageView pausaimage = v.findViewById(R.id.pausa);
        pausaimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String ten3 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ten3);
                }
                isPaused = true; // This flag will pause the countdown
            }
        });

        ImageView leftimage = v.findViewById(R.id.left);
        leftimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Mark as paused
                // Cancelling stops the old timer from advancing the screen after the fragment has
                // been replaced.
                isCanceled = true; // Cancel the timer

                if (sharedPref.getBoolean("voz", true)) {
                    String ten3 = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(ten3);
                }
                // The left button reloads this exercise's own pause screen.
                loadFragment(new ExercisePauseFragment14());
            }
        });

        ImageView rightimage = v.findViewById(R.id.right);
        rightimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Mark as paused
                isCanceled = true; // Cancel the timer

                if (sharedPref.getBoolean("voz", true)) {
                    String ten3 = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(ten3);
                }
                loadFragment(new ExercisePauseFragment15());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the other side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // Create TTS client
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int before widening to long.
        long durationMillis = duration * 1000;
        // Initialize timer with the total duration
        new CountDownTimer(durationMillis, 100) { // 100 ms tick interval
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update timer and progress bar
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // format as seconds
                    int progress = (int) (millisUntilFinished / (duration * 10)); // percentage of time remaining
                    progressBar.setProgress(progress);

                    // Update the remaining time
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Start the animation
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop the animation when the fragment is not visible
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Stop the animation when the view is paused
        // The countdown stays paused after returning to the screen until "continuar" is pressed.
        isPaused = true; // Pause the countdown
    }

    /**
     * Runs on natural completion: whistle and speech if enabled, then the ExercisePauseFragment15
     * pause screen.
     */
    private void onCountdownFinish() {
        // Reset the progress bar
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // Make sound
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String ten3 = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(ten3);
        }

        loadFragment(new ExercisePauseFragment15());
    }

    public void loadFragment(Fragment pause) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, pause);
        transaction.commit();
    }
}
