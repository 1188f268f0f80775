/*
 * Shows one timed exercise from the Dia03ActTime routine. onCreateView copies that class's tenth
 * exercise title, description, gif and video, wires the buttons and starts a countdown of
 * Dia03ActTime.timeSerie seconds. Both timers read the shared isPaused and isCanceled flags on
 * each tick and cancel themselves once either is set. The last unpaused tick is saved in
 * timeRemaining, so the play button can restart from there. A finished countdown or the right
 * button leads to P11 through onCountdownFinish or loadFragment, and the left button leads to P10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M10 extends Fragment {
    /**
     * Filled in onCreateView from Dia03ActTime's slot-10 fields. ejercicioNext holds the slot-11
     * title, which is spoken when moving on to P11.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    /**
     * Exercise length in seconds, parsed from Dia03ActTime.timeSerie. A non-numeric string makes
     * Integer.parseInt throw. A value of 0 makes the progress division in onTick throw
     * ArithmeticException.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Every onTick reads isPaused and isCanceled, and setting either one makes the running timer
     * cancel on its next tick. This is how the buttons and onPause stop the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Millis left as of the last tick that ran unpaused. The play button restarts from this value,
     * and it is still 0 if no such tick has happened yet.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The exercise data is read once, when the view is built. Later reassignments of
        // Dia03ActTime's static fields are not seen by this screen.
        ejercicio=Dia03ActTime.ejercicio10;
        desc=Dia03ActTime.desc10;
        gif=Dia03ActTime.gif10;
        video=Dia03ActTime.video10;
        ejercicioNext=Dia03ActTime.ejercicio11;
        final TextView tvEjerDesc = (TextView)view.findViewById(R.id.titulo);
        tvEjerDesc.setText(ejercicio);

        // Initialize the GifImageView & load Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif into the view. Starting and stopping the animation is done
        // separately through GifImageView in the lifecycle methods and the click handlers.
        Glide.with(this).load(gif).into(gifImageView);
        // Final local copies of the exercise data, handed to the details screen as Intent extras.
        final String title = ejercicio;
        final String description = desc;
        final String urlGif=gif;
        final String videoUrl=video;


        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Writes 100 straight into the existing layout params, which means 100 pixels, not dp.
        imageView.getLayoutParams().height = 100;

        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details screen stops the gif and sets isPaused, so the countdown
                // cancels on its next tick. After returning, the play button can resume it from
                // timeRemaining.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", urlGif);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed after the listeners are built but before any timer starts, so every progress
        // calculation sees the final value.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        ImageView imageViewPlay = view.findViewById(R.id.continuar);
        imageViewPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resume clears both flags so ticks update the screen again. It then starts a new
                // timer from the saved timeRemaining, not from the full duration.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reset the isCanceled flag
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of time left, in percent. With duration 30 the
                            // divisor is 300, so 30000 ms left gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice cues play unless the "voz" preference is stored as false. A missing key
                // counts as on.
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sound);
                }
            }
        });

        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause stops the gif and speaks sn_pause, then sets isPaused. The timer cancels
                // on its next tick, which leaves timeRemaining at the value the play button will
                // resume from.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sound );
                }
                isPaused = true;
            }
        });

        ImageView imageViewIzq = view.findViewById(R.id.left);
        imageViewIzq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Left sets both flags so the countdown stops for good. It then announces pausa
                // followed by the current exercise name and replaces this screen with P10.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.pausa);
                    String sound1 = ejercicio;
                    ttsManager.initQueue(sound  + sound1);
                }
                Fragment pauseFragment10 = new P10();
                loadFragment(pauseFragment10);
            }
        });
        ImageView imageView2Der =(ImageView) view.findViewById(R.id.right);
        imageView2Der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Right does the same as left, but it announces the next exercise name and goes to
                // P11, the same screen a finished countdown leads to.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sound02 = getResources().getString(R.string.pausa);
                    String sound2 = ejercicioNext;
                    ttsManager.initQueue(sound02 + sound2);
                }
                Fragment pauseFragment11 = new P11();
                loadFragment(pauseFragment11);
            }
        });

        // Initialize the ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar is drawn mirrored and shrinks toward the opposite side as
        // progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are attached. Clicks and timer callbacks only arrive after
        // onCreateView returns, so ttsManager is set before any initQueue call.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initialize the countdown timer
        int totalDuration = duration*1000;

        new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The timer text shows whole seconds, so 15900 ms left shows 15. The bar uses
                    // the same percent formula as the resume timer.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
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
        super.onStart();
        // The gif animates only while the fragment is started. onStop and onPause stop it again.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Mark as paused so the running timer cancels itself
        isPaused = true;
    }

    /**
     * Shared end-of-exercise path. It empties the bar and plays the whistle unless "pito" is
     * stored as false. If "voz" is on, it speaks pausa plus the next exercise name, then moves to
     * P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String sound1 = getResources().getString(R.string.pausa);
            String sound2 = ejercicioNext;
            ttsManager.initQueue(sound1 + sound2);
        }
        Fragment pauseFragment11 = new P11();
        loadFragment(pauseFragment11);
    }

    public void loadFragment(Fragment fragment){
        // Replaces whatever fragment is in content_main, which removes this fragment's view and
        // its listeners. The transaction is not added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
