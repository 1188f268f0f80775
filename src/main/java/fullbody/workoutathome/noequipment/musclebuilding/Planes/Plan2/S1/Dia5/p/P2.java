package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.exercise.ExerciseTimerFragment2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before the second exercise of this day. It counts down the pause from
 * Dia05ActTime.timePause, then replaces itself with ExerciseTimerFragment2, or with M1 or ExerciseTimerFragment2 when the arrows are
 * pressed.
 */
public class P2 extends Fragment {

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    private long timeRemaining =0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name holds the previous exercise so the left arrow can announce it.
        // ejercicioName is the one coming next after this pause.
        ejercicio0Name = Dia05ActTime.ejercicio01;
        ejercicioName = Dia05ActTime.ejercicio02;
        ejercicioDesc = Dia05ActTime.desc02;
        ejercicioGif = Dia05ActTime.gif02;
        ejercicioVideo = Dia05ActTime.video02;

        TextView ejercicioNameTextView = root.findViewById(R.id.titulo);
        ejercicioNameTextView.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Use a library like Glide to load the GIF into the ImageView
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicios = root.findViewById(R.id.ejer2);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);

        // Set the color filter with desired color and blend mode
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejercicios.getLayoutParams();
        params.height = 100; // Set the height in pixels

        String titu = ejercicioName;
        String des= ejercicioDesc;
        String g= ejercicioGif;
        String v= ejercicioVideo;

        LinearLayout info =  root.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Stop the GIF animation
                isPaused = true;  // Set the pause flag
                Intent mIntent = new Intent(getContext(), DetailActCls.class);
                mIntent.putExtra("titulo", titu);
                mIntent.putExtra("desc", des);
                mIntent.putExtra("gif", g );
                mIntent.putExtra("video", v );
                startActivity(mIntent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a whole number of seconds. Integer.parseInt throws
        // NumberFormatException for anything else, and the screen is never built.
        duration = Integer.parseInt(Dia05ActTime.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar shrinks from the opposite side as progress falls toward 0.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 30 gives 30000 ms.
        long timeInMilliseconds  = duration  * 1000;
        ImageView play = root.findViewById(R.id.pausa);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Stop the GIF animation
                isPaused = true;  // Set the pause flag
                if (sharedPref.getBoolean("voz", true)) {
                    String string34 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string34);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel itself on its next tick.
                // Without this, its onFinish could still load ExerciseTimerFragment2 after M1 is shown.
                isPaused = true;  // Set the pause flag
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stringsalt = ejercicio0Name;
                    ttsManager.initQueue(stringsalt);
                }
                loadFragment(new M1());
            }
        });
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the countdown first so it cannot fire its own onFinish after the jump to
                // ExerciseTimerFragment2.
                isPaused = true;  // Set the pause flag
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stringsalt = ejercicioName;
                    ttsManager.initQueue(stringsalt);
                }
                loadFragment(new ExerciseTimerFragment2());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String string34 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(string34);

                }
                // Start the GIF animation
                gifImageView.startAnimation();

                // Resuming clears both flags before the new timer starts. A timer started while a
                // flag is still true would cancel itself on its first tick.
                isPaused = false;
                isCanceled = false;
                // Continues from the last value stored by onTick rather than the full duration.
                // Only the initial timer plays the whistle and speaks the next exercise on
                // finishing.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Convert milliseconds to whole seconds
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate progress percentage
                            int progress = (int) ((millisUntilFinished / (duration*10)));
                            // Update the progress bar
                            progressBar.setProgress(progress);
                            // Update the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();  // Cancel the timer if paused or canceled
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new ExerciseTimerFragment2());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is created, and runs until it finishes or a pause or cancel
        // flag stops it.
        new CountDownTimer(timeInMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Convert milliseconds to whole seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate progress percentage
                    int progress = (int) ((millisUntilFinished / (duration*10)));
                    // Update the progress bar
                    progressBar.setProgress(progress);
                    // Update the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    // Pausing never stops the timer directly. It ends here, on the first tick
                    // after a flag is set.
                    cancel();  // Cancel the timer if paused or canceled
                }

            }

            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String string2 = ejercicioName;
                    ttsManager.initQueue(string2);
                }
                progressBar.setProgress(0);
                loadFragment(new ExerciseTimerFragment2());
            }
        }.start();

        return root;
    }

    /**
     * Only the GIF is restarted here. The countdown stays stopped until continuar is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start the GIF animation when the fragment becomes visible to the user
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation when the fragment is no longer visible to the user
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Marking the screen paused lets the countdown stop itself while the screen is in the
        // background, so it does not advance to ExerciseTimerFragment2 unseen.
        super.onPause();
        // Stop the GIF animation when the fragment is paused
        gifImageView.stopAnimation();
        isPaused = true;  // Set the pause flag to true
    }

    /**
     * Replaces whatever is in content_main. This fragment is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
