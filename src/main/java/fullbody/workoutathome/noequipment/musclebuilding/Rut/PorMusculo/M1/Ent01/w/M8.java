package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.w;

import android.content.Context;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.M1_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.p.P9;

/**
 * One timed exercise screen, the eighth in the sequence. It counts down the series time, then
 * hands over to the pause screen P9. The left and right arrows jump to the pause before this
 * exercise or before the next one.
 */
public class M8 extends Fragment
{
    private SharedPreferences sharedPref;

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left when the last running tick happened. Resume starts a new timer from this
     * value, so it must be written only while the timer is running.
     */
    private long timeRemaining = 0;

    /**
     * These are package-private and are filled again on every onCreateView.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise data is read from static fields of M1_1Activity each time the view is
        // built. Those fields must already be filled before this fragment is shown.
        ejercicio = M1_1Activity.ejercicio08;
        desc = M1_1Activity.desc08;
        gif = M1_1Activity.gif08;
        video = M1_1Activity.video08;
        ejercicioNext = M1_1Activity.ejercicio09;

        // Show the exercise title
        TextView titleTextView = root.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        // These final copies exist so the click listener below can capture them. They keep the
        // values as they were when the view was created.
        final String title = ejercicio;
        final String description = desc;
        final String downloadUrl = gif;
        final String videoUrl = video;

        // Find the ImageView
        gifImageView = root.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif) // Load the GIF
                .into(gifImageView); // Into GifImageView

        ImageView e8 = root.findViewById(R.id.ejer8);
        // This marker uses the same drawable as the one in M1, only on the ejer8 view.
        e8.setImageResource(R.drawable.ic_tool_8);

        // Adjust size dynamically
        ViewGroup.LayoutParams layoutParams = e8.getLayoutParams();
        // Height is set in pixels, not dp, so the marker's on-screen size varies with screen
        // density.
        layoutParams.height = 100;

        // Find LinearLayout by ID
        LinearLayout linearLayout = root.findViewById(R.id.info);

        // Set OnClickListener for the LinearLayout's item
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen also pauses the timer. The user has to press continue
                // to resume it.
                gifImageView.stopAnimation();
                isPaused = true;

                // Open the detail screen
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pass the exercise data to the detail screen
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", downloadUrl);
                intent.putExtra("video", videoUrl);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String time = M1_1Activity.timeSerie;
        // timeSerie is a whole number of seconds. Text that is not a number throws
        // NumberFormatException and stops the view from being created.
        duration = Integer.parseInt(time);

        // Find the ImageView by its ID
        ImageView imageViewCarretilla = root.findViewById(R.id.continuar);

// Set an OnClickListener for the ImageView
        imageViewCarretilla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reset isCanceled flag

                // Start a new timer
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A pause takes effect on a tick, not at the click.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This converts remaining milliseconds into a percentage, 0 to 100.
                            // For example, with duration 20, 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish()
                    {
                        onCountdownFinish();
                    }
                }.start();

                // The voice setting defaults to on when the preference has never been saved.
                final boolean voz = sharedPref.getBoolean("voz", true);
                if (voz)
                {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView imageViewPausa = root.findViewById(R.id.pausa);

        // Set an OnClickListener for the ImageView
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause
                gifImageView.stopAnimation();
                final boolean voz = sharedPref.getBoolean("voz", true);
                if (voz)
                {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Pause the timer
                isPaused = true;
            }
        });

        // Find the ImageView by its ID
        ImageView imageViewLeft = root.findViewById(R.id.left);

        // Set an OnClickListener for the ImageView
        imageViewLeft.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel the timer
                isPaused = true;
                // Unlike M1, the left arrow here leaves the exercise and announces this exercise
                // again before pause P8.
                isCanceled = true;

                // Go to the pause before this exercise
                P8 exercisePauseFragment = new P8();
                final boolean voz = sharedPref.getBoolean("voz", true);
                if (voz)
                {
                    String text = getResources().getString(R.string.pausa);
                    String text3 = ejercicio;
                    // The pause phrase and the exercise name are joined with nothing in between.
                    ttsManager.initQueue(text+text3);
                }
                loadFragment(exercisePauseFragment);
            }
        });
        // Find the ImageView by its ID
        ImageView imageViewRight = root.findViewById(R.id.right);

        // Set an OnClickListener for the ImageView
        imageViewRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel the timer
                isPaused = true;
                // Setting isCanceled keeps the old timer from reaching onCountdownFinish and
                // loading P9 a second time.
                isCanceled = true;

                // Go to the pause before the next exercise
                P9 exercisePauseFragment = new P9();
                final boolean voz = sharedPref.getBoolean("voz", true);
                if (voz)
                {
                    String text = getResources().getString(R.string.pausa);
                    String text3 = ejercicioNext;
                    ttsManager.initQueue(text+text3);
                }
                loadFragment(exercisePauseFragment);
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        ProgressBar verticalProgressBar = progressBar;
        // The 180° rotation makes the bar drain in the opposite direction from its layout default.
        verticalProgressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        // Initialize TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown timer
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish()
            {
                onCountdownFinish();
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start the GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the GIF animation when the fragment is paused
        gifImageView.stopAnimation();
        // Leaving the screen pauses the timer, and it does not restart by itself. Only the
        // continue button resumes it.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches zero. It resets the bar, optionally whistles and announces the
     * next exercise, then moves on to pause P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The whistle setting defaults to on when the preference is missing.
        final boolean pito = sharedPref.getBoolean("pito", true);
        // The whistle and the voice are both started before the fragment is replaced, so they play
        // over the pause screen.
        if (pito)
        {
            Context context = getContext();
            SoundPool.playWhistle(context);
        }
        final boolean voz = sharedPref.getBoolean("voz", true);
        if (voz)
        {
            String text = getResources().getString(R.string.pausa);
            String text3 = ejercicioNext;
            ttsManager.initQueue(text+text3);
        }
        // Create the next pause fragment
        P9 exercisePauseFragment = new P9();

        // Replace the current fragment with the Pause fragment
       loadFragment(exercisePauseFragment);
    }

    /**
     * Replaces whatever is in content_main. This needs the fragment to still be attached, because
     * getActivity() is called here.
     */
    public void loadFragment(Fragment fragment)
    {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // No back stack entry is added, so Back cannot return to this exercise.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
