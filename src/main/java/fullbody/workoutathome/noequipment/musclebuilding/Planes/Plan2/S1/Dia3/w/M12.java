/*
 * Presents one timed exercise of the Dia03ActTime routine, reading that class's twelfth title,
 * description, gif and video when the view is built. A countdown of Dia03ActTime.timeSerie seconds
 * starts at once. Its ticks update the seconds text and the bar, and they cancel themselves as
 * soon as isPaused or isCanceled is set. timeRemaining stores the last unpaused tick so the play
 * button can start a new timer from it. Finishing the countdown or pressing right leads to P13 via
 * loadFragment, and left leads to P12.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M12 extends Fragment {

    /**
     * Exercise length in seconds, parsed from Dia03ActTime.timeSerie. Non-numeric text makes
     * parseInt throw, and 0 makes the progress division throw ArithmeticException.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Filled from Dia03ActTime's slot-12 fields. ejercicioNext takes the slot-13 title, which is
     * announced before moving to P13.
     */
    String ejercicio,desc,gif,video,ejercicioNext;

    private TTSManager ttsManager = null;
    /**
     * Each tick reads both flags, and setting either one makes the running timer cancel at its
     * next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Millis left at the last unpaused tick. The play button starts a new timer from this value,
     * and it is 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read once when the view is created, so later changes to Dia03ActTime's static fields are
        // not seen here.
        ejercicio=Dia03ActTime.ejercicio12;
        desc=Dia03ActTime.desc12;
        gif=Dia03ActTime.gif12;
        video=Dia03ActTime.video12;
        ejercicioNext=Dia03ActTime.ejercicio13;

        final TextView tvEjerDesc = (TextView)view.findViewById(R.id.titulo);
        tvEjerDesc.setText(ejercicio);

        // Initialize the GifImageView & load Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif. The animation itself is started and stopped through GifImageView
        // elsewhere in this class.
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies of the exercise data, handed to the details screen as Intent extras.
        final String title = ejercicio;
        final String description = desc;
        final String urlGif=gif;
        final String videoUrl=video;


        ImageView imageView = view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Set new height for the ImageView
        imageView.getLayoutParams().height = 100;

        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the details screen stops the gif and pauses the countdown. On return,
                // play resumes it from timeRemaining.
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
        // Parsed before any timer starts, because each progress value divides by it.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);
        ImageView imageViewPlay = view.findViewById(R.id.continuar);
        imageViewPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resume clears both flags, then runs a new timer for the saved timeRemaining
                // rather than for the full duration.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reset the isCanceled flag
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left. With duration 20 the divisor is 200, so 20000
                            // ms gives 100 and 5000 ms gives 25.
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

                // The voice cue plays unless "voz" is stored as false. A missing key is treated as
                // true.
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
                // Stops the gif and speaks sn_pause, then sets isPaused. The timer cancels on its
                // next tick, and timeRemaining keeps its last value for resume.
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
                // Sets both flags so the countdown ends early. It then speaks pausa plus the
                // current exercise name and shows P12.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.pausa);
                    String sound1 = ejercicio;
                    ttsManager.initQueue(sound  + sound1);
                }
                Fragment pauseFragment12 = new P12();
                loadFragment(pauseFragment12);
            }
        });
        ImageView imageView2Der =(ImageView) view.findViewById(R.id.right);
        imageView2Der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the left button, except it announces the next exercise name and shows
                // P13, matching the screen reached when the countdown ends.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sound02 = getResources().getString(R.string.pausa);
                    String sound2 = ejercicioNext;
                    ttsManager.initQueue(sound02 + sound2);
                }
                Fragment pauseFragment13 = new P13();
                loadFragment(pauseFragment13);
            }
        });

        // Initialize the ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored and empties toward the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are attached. No click or timer callback runs before
        // onCreateView returns, so ttsManager is ready before any initQueue call.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initialize the countdown timer
        int totalDuration = duration*1000;

        new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The timer text shows whole seconds, so 4500 ms left shows 4. The bar uses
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
        // The gif animates only while the fragment is started. onStop and onPause stop it.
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
     * Runs when a timer ends without being cancelled. It empties the bar and plays the whistle
     * unless "pito" is false. If "voz" is on, it announces the next exercise, then shows P13.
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
        Fragment pauseFragment13 = new P13();
        loadFragment(pauseFragment13);
    }

    public void loadFragment(Fragment fragment){
        // Replaces the fragment in content_main with the given one, which removes this screen's
        // view and listeners. The transaction is not added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
