package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.CoolEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.p.P10;

/**
 * One timed cool-down exercise screen: shows exercise 09 from CoolEnt04, counts down
 * CoolEnt04.timeSerie seconds, then replaces itself with P10. The left button goes to P9 and the
 * right button to P10.
 */
public class M9 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Created near the end of onCreateView, after the click listeners that use it have been
     * assigned.
     */
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    /**
     * Series length in seconds, parsed from CoolEnt04.timeSerie. Both the total time and the
     * progress scale come from it.
     */
    private int duration;
    /**
     * Set by the pause, info, left and right buttons and by onPause. Only the start button clears
     * it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons. The tick check treats it the same as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the running countdown, kept so the start button can resume from the
     * same point. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    String ejercicio,desc,gif,video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = CoolEnt04.ejercicio09 ;
        desc = CoolEnt04.desc09 ;
        gif = CoolEnt04.gif09;
        video = CoolEnt04.video09;
        ejercicioNext = CoolEnt04.ejercicio10;
        // The anonymous listeners capture these final copies, so they see the values read here.
        final String DetailtitTxt =ejercicio;
        final String DetailDesc = desc;
        final String DetailGif= gif;
        final String DetailVideo = video;
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(DetailtitTxt);

        // Initialize GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        // Load GIF using Glide
        Glide.with(this)
                .load(DetailGif)
                .into(gifImageView);
        String title = DetailtitTxt;
        String descText = DetailDesc;
        String gifUrl = DetailGif;
        String videoUrl = DetailVideo;

        ImageView ejerImageView = view.findViewById(R.id.ejer9);
        ejerImageView.setImageResource(R.drawable.ic_tool_8);
        // This height is in raw pixels, not dp, so the icon's on-screen size depends on screen
        // density.
        ejerImageView.getLayoutParams().height = 100;


        LinearLayout detailBtnLayout = view.findViewById(R.id.info);
        detailBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pause functionality
                gifImageView.stopAnimation();
                isPaused = true;

                // Create an Intent and start the new Activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pass the dynamic Strings using Intent extras
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });



        // Preferences, and the duration of a series in seconds
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must be a plain integer number of seconds, for example "30".
        String displayTime = CoolEnt04.timeSerie;
        // Throws NumberFormatException if timeSerie is not a plain integer, and the screen then
        // never appears. A value of 0 makes duration * 10 zero, so the progress division in onTick
        // would throw.
        duration = Integer.parseInt(displayTime); // duration in seconds
        // Find button
        ImageView startButton = view.findViewById(R.id.continuar);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // Each press builds a new timer from timeRemaining. If it is pressed before the
                // first tick, timeRemaining is still 0 and the new timer starts with no time on
                // it.
                isCanceled = false; // Reset the canceled state
                // Create a timer and set it to continue from where it left off
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The paused and cancelled flags are only checked on a tick, so the timer
                        // stops up to 100 ms after a button sets them.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update countdown text
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress of the progress bar (in milliseconds)
                            int progress = (int) (millisUntilFinished / (duration * 10)); // progress is updated every 100ms for smooth animation
                            // Worked example: duration 30 with 15000 ms left gives 15000 / 300 =
                            // 50. The value falls from 100 to 0, which fits a bar with a maximum
                            // of 100. The bar is rotated, so it appears to empty in the other
                            // direction.
                            progressBar.setProgress(progress); // Progress bar is scaled accordingly for 'duration' seconds

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Check preferences and play sound using TTS
                if (sharedPref.getBoolean("voz", true)) {
                    // Only the sn_weiter text is spoken on resume, without the exercise name.
                    String beginning = getResources().getString(R.string.sn_weiter);
                    String fullMessage = beginning ;
                    // ttsManager is created further down in onCreateView. This only works because
                    // clicks cannot arrive before onCreateView has returned.
                    ttsManager.initQueue(fullMessage);
                }

            }
        });
        // Find button
        ImageView stopButton = view.findViewById(R.id.pausa);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String beginning = getResources().getString(R.string.sn_pause);
                    String fullMessage = beginning ;
                    ttsManager.initQueue(fullMessage);
                }
                // The flag is set after the prompt is queued. The timer stops on its next tick,
                // and timeRemaining keeps the value from the last tick.
                isPaused = true;
            }
        });
        // Find button

        ImageView nxt = view.findViewById(R.id.left);
        nxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the new fragment is loaded, so the running timer
                // cancels itself on its next tick instead of firing onCountdownFinish later.
                isPaused = true;
                isCanceled =true;
                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String beginning = getResources().getString(R.string.pausa);

                    // The pausa text and the exercise name are joined with no separator, so any
                    // spacing must come from the string resource.
                    String fullMessage = beginning + ejercicio;
                    ttsManager.initQueue(fullMessage);
                }
                // P9 is the preview screen of this same exercise, so its announcement uses
                // ejercicio rather than ejercicioNext.
                M9.this.loadFragment(new P9());
            }
        });

        // Find button
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled =true;
                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String beginning = getResources().getString(R.string.pausa);

                    String fullMessage = beginning + ejercicioNext;
                    ttsManager.initQueue(fullMessage);
                }
                // The right button goes straight to P10, the same screen the countdown ends on.
                M9.this.loadFragment(new P10());
            }
        });

        // Find ProgressBar and TextView
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the shrinking progress value drain the bar from the
        // opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Initiallize TTS
        ttsManager = new TTSManager();
        // TTS is created only after all listeners are set. The first timer below uses it only in
        // onFinish.
        ttsManager.init(getContext());

        // duration * 1000 is worked out in int before it is widened to long. It stays correct only
        // while duration is below about 2.1 million seconds.
        long totalTime = duration * 1000;
        // For duration 30 this is 30000 ms with a tick every 100 ms, about 300 ticks in all.
        CountDownTimer timer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This first timer starts as soon as the view is built. It also covers the time
                // before onStart and onResume.
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the timer if paused or canceled
                } else {
                    // Update countdown text
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress of the progress bar (in milliseconds)
                    int progress = (int) (millisUntilFinished / (duration * 10)); // progress is updated every 100ms for smooth animation
                    // Uses the same scale as the resumed timer, 100 at the start and falling to 0.
                    // The text above shows truncated seconds, so 2999 ms left shows "2".
                    progressBar.setProgress(progress); // Progress bar is scaled accordingly for 'duration' seconds

                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                }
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
        // The GIF restarts on every start even while the countdown is still paused, for example
        // after returning from the detail screen.
        super.onStart();

        // Start the GIF animation
        gifImageView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();

        // Stop the GIF animation when the fragment is no longer in the foreground
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stop the GIF animation when the fragment goes into the background
        gifImageView.stopAnimation();
        // Setting isPaused makes the timer cancel itself on its next tick. The user has to press
        // start to resume, and nothing here restarts it automatically.
        isPaused = true;
    }




    /**
     * Runs when the countdown reaches zero. It plays the whistle and the voice message, each only
     * if its preference is on (both default to on), then moves to the preview of the next
     * exercise.
     */
    private void onCountdownFinish() {
        // The last tick may run with time still left, so the bar is emptied here.
        progressBar.setProgress(0); // reset progressbar

        // Check preferences and play the whistle
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Check preferences and play sound using TTS
        if (sharedPref.getBoolean("voz", true)) {
            // Speaks the pausa text followed by the next exercise name, the same message the right
            // button speaks.
            String beginning = getResources().getString(R.string.pausa);

            String fullMessage = beginning + ejercicioNext;
            ttsManager.initQueue(fullMessage);
        }

        M9.this.loadFragment(new P10());
    }

    /**
     * Replaces whatever is in content_main without adding to the back stack. getActivity() is null
     * once the fragment is detached, and a late timer callback would then throw here.
     */
    public void loadFragment(Fragment fragment) {
        // Create the transaction
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // replace removes this fragment from content_main. Without addToBackStack, the back button
        // does not return here.
        transaction.replace(R.id.content_main, fragment);

        // Commit the transaction
        transaction.commit();

    }
}
