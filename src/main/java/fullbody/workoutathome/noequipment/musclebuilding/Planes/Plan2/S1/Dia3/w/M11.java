/*
 * Runs one timed exercise of the Dia03ActTime routine, using that class's eleventh title,
 * description, gif and video. It starts a countdown of Dia03ActTime.timeSerie seconds. The
 * buttons, timers and lifecycle callbacks coordinate through the isPaused and isCanceled flags,
 * and each timer tick cancels itself once either flag is set. timeRemaining carries the last
 * unpaused tick so play can start a fresh timer from there. When the countdown ends or right is
 * pressed, onCountdownFinish or the click handler calls loadFragment to show P12, and the left
 * button shows P11.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M11 extends Fragment {
    /**
     * Filled from Dia03ActTime's slot-11 fields. ejercicioNext takes the slot-12 title, which is
     * spoken before switching to P12.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    /**
     * Seconds per exercise, parsed from Dia03ActTime.timeSerie. Non-numeric text makes parseInt
     * throw, and 0 makes the progress division throw ArithmeticException.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Both flags are checked on every tick. Once either is true, the running timer cancels itself
     * on its next tick instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Millis remaining at the last unpaused tick, used as the start value when play is pressed. It
     * is 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once when the view is created. Later changes to Dia03ActTime's static fields do not
        // reach this screen.
        ejercicio=Dia03ActTime.ejercicio11;
        desc=Dia03ActTime.desc11;
        gif=Dia03ActTime.gif11;
        video=Dia03ActTime.video11;
        ejercicioNext=Dia03ActTime.ejercicio12;


        final TextView tvEjerDesc = (TextView)view.findViewById(R.id.titulo);
        tvEjerDesc.setText(ejercicio);

        // Initialize the GifImageView & load Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif into the view. The animation is started and stopped through
        // GifImageView in the lifecycle methods and button handlers.
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies of the exercise data, passed to the details screen as Intent extras.
        final String title = ejercicio;
        final String description = desc;
        final String urlGif=gif;
        final String videoUrl=video;


        ImageView imageView = view.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Set new height for the ImageView
        imageView.getLayoutParams().height = 100;

        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving for the details screen stops the gif and pauses the countdown, so the
                // play button can resume it from timeRemaining afterwards.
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
        // Must be set before a timer starts, because every progress calculation divides by it.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);
        ImageView imageViewPlay = view.findViewById(R.id.continuar);
        imageViewPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resume clears both flags and starts a new timer running from timeRemaining
                // rather than from the full duration.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reset the isCanceled flag
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left. With duration 40 the divisor is 400, so 40000
                            // ms gives 100 and 10000 ms gives 25.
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

                // The voice cue plays unless the "voz" preference is stored as false. An absent
                // key counts as true.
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
                // next tick, which keeps timeRemaining for a later resume.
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
                // Sets both flags so the countdown ends without finishing. It then speaks pausa
                // followed by the current exercise name and shows P11.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.pausa);
                    String sound1 = ejercicio;
                    ttsManager.initQueue(sound  + sound1);
                }
                Fragment pauseFragment11 = new P11();
                loadFragment(pauseFragment11);
            }
        });
        ImageView imageView2 = (ImageView) view.findViewById(R.id.right);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the left button, but it speaks the next exercise name and shows P12, the
                // same screen a finished countdown leads to.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sound02 = getResources().getString(R.string.pausa);
                    String sound2 = ejercicioNext;
                    ttsManager.initQueue(sound02 + sound2);
                }
                Fragment pauseFragment12 = new P12();
                loadFragment(pauseFragment12);
            }
        });

        // Initialize the ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored and empties toward the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are attached, but clicks and timer callbacks only come after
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
                    // The timer text shows whole seconds, so 9800 ms left shows 9. The bar uses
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
        // The gif runs only while the fragment is started. onStop and onPause halt it.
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
     * Reached when any timer ends without being cancelled. It empties the bar and plays the
     * whistle unless "pito" is false. If "voz" is on, it speaks pausa plus the next exercise name,
     * then moves to P12.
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
        Fragment pauseFragment12 = new P12();
        loadFragment(pauseFragment12);
    }

    public void loadFragment(Fragment fragment){
        // Swaps the fragment in content_main for the given one, which drops this fragment's view
        // and listeners. The transaction is not added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
