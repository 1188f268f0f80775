/*
 * Runs a timed exercise screen: onCreateView reads the thirteenth exercise's name, description,
 * GIF and video, plus the next exercise's name, from static fields of Time02Act, shows them, and
 * starts a countdown of Time02Act.timeSerie seconds. Every timer this class creates checks the
 * shared flags isPaused and isCanceled on each 100 ms tick. Pause, info and onPause set isPaused,
 * the arrow buttons set both, and play clears both and starts a new timer from timeRemaining. When
 * a countdown runs out, onCountdownFinish whistles and speaks according to the "pito" and "voz"
 * preferences, and loadFragment puts a new P14 into R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.Time02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.pause.ExerciseThirteenPauseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.p.P14;

public class M13 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Assigned near the end of onCreateView, after the listeners are registered; this works
     * because no click listener can run before onCreateView returns.
     */
    private TTSManager ttsManager = null;
    /**
     * Exercise length in whole seconds; the tick handlers divide by duration * 10, so it must be
     * positive.
     */
    private int duration;
    //timer
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Milliseconds left at the last tick that ran unpaused; play restarts from this value, and it
     * is still 0 if no such tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    //ejercicio
    String ejercicio, desc, gif, video;
    /**
     * Used only in spoken announcements, for the right arrow and for the end of the countdown.
     */
    String ejercicioNext;
    /**
     * Set by pause, info, onPause and both arrows; each timer's onTick then calls cancel() instead
     * of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which leave this screen, and cleared by play.
     */
    private boolean isCanceled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Time02Act.ejercicio13;
        desc = Time02Act.desc13;
        gif = Time02Act.gif13;
        video = Time02Act.video13;
        ejercicioNext = Time02Act.ejercicio14;
        //set title
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // The info listener captures these locals, so it sends the values read above when the view
        // was created.
        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;
        ImageView exer = (ImageView) view.findViewById(R.id.ejer13);
        exer.setImageResource(R.drawable.ic_tool_8); // Set the tool icon
        ViewGroup.LayoutParams params = exer.getLayoutParams();
        // LayoutParams height is in raw pixels, so the icon is 100 px tall on every screen
        // density.
        params.height = 100;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown pauses while the detail screen is open and stays paused on return
                // until play is pressed, because onPause also sets isPaused.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string, which aborts creating the view.
        duration = Integer.parseInt(Time02Act.timeSerie);

        // Play button
        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                //restart timer
                long millisInFuture = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // The resume cue is spoken only when the "voz" preference is on; it defaults to
                // true.
                if (sharedPref.getBoolean("voz", true)) {
                    String speakStop = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speakStop);
                }
            }
        });

        // Pause button
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speakStop = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speakStop);
                }
                // Only the flag changes here; the running timer sees it on its next tick, so
                // timeRemaining keeps the value from the last unpaused tick.
                isPaused = true;
            }
        });

        //left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set before replacing the fragment. The old timer then cancels
                // itself rather than firing onCountdownFinish and loading P14 over ExerciseThirteenPauseFragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.pausa);
                    // The current exercise is named because this path stays on exercise thirteen.
                    String ejercicioText = ejercicio;
                    String message = pausaText + ejercicioText;
                    ttsManager.initQueue(message);
                }
                // Going back reopens ExerciseThirteenPauseFragment, which belongs to this same exercise.
                Fragment selectedFragment = new ExerciseThirteenPauseFragment();
                loadFragment(selectedFragment);
            }
        });

        //right


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flags are handled as for the left arrow, but the announcement names the next
                // exercise because this path moves forward to P14.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.pausa);
                    String ejercicioText = ejercicioNext;
                    String message = pausaText + ejercicioText;
                    ttsManager.initQueue(message);
                }
                Fragment selectedFragment = new P14();
                loadFragment(selectedFragment);
            }
        });

        //timer
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar drain in the opposite screen direction as its value
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // duration * 1000 is computed as an int and then widened to long; a duration of 30 gives
        // 30000 ms.
        long millisInFuture = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // The count is truncated to whole seconds, so 14999 ms shows 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time scaled to 0..100: with duration 30, 30000 ms gives 30000 /
                    // 300 = 100, and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Reached only when the countdown runs out; the arrow buttons load their fragments
            // directly.
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays paused after onPause until play is
        // pressed.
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
        // Covering or leaving the screen pauses the countdown, and no lifecycle method clears this
        // flag.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is cleared because the last tick before the end may have left a small nonzero
        // value.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausaText = getResources().getString(R.string.pausa);
            String ejercicioText = ejercicioNext;
            String message = pausaText + ejercicioText;
            // The spoken text is the R.string.pausa text followed directly by the next exercise's
            // name, with no separator added here.
            ttsManager.initQueue(message);
        }
        Fragment selectedFragment = new P14();
        loadFragment(selectedFragment);
    }

    public void loadFragment(Fragment fragment) {
        // Create a new transaction to
        // modify the fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // getActivity() must be non-null, so this must run while the fragment is attached; replace
        // swaps out whatever fragment R.id.content_main holds.
        transaction.replace(R.id.content_main, fragment);
        // Finally commit your transaction
        transaction.commit();
    }
}
