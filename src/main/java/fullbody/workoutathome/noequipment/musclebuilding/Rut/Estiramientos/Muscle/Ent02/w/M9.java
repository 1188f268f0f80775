package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.M02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.p.P10;

/**
 * Fragment for exercise slot 09 of the routine: shows its title and animation and runs a countdown
 * of one set, then moves to P10; the left arrow goes to P9, the right arrow to P10.
 */
public class M9 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of one set, parsed from M02Act.timeSerie. duration * 10 is the divisor that turns
     * the remaining milliseconds into a percent.
     */
    private int duration;
    /**
     * Filled from M02Act in onCreateView. The left arrow speaks ejercicio, while the right arrow
     * and the end of the countdown speak ejercicioNext.
     */
    String ejercicio;
    String desc;
    String gif;
    String ejercicioNext;
    String video;
    private SharedPreferences sharedPref;
    /**
     * Stays null until near the end of onCreateView. The handlers and onCountdownFinish rely on it
     * being set before they can run.
     */
    private TTSManager ttsManager = null;
    /**
     * isPaused stops the running timer on its next tick; isCanceled marks that the user left via
     * an arrow. Either one makes onTick call cancel(), so a timer stops within about 100 ms of the
     * flag being set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; the continue button restarts a new timer from
     * this value, so it must be updated on every running tick.
     */
    private long timeRemaining = 0;

    /**
     * Assigned in onCreateView, which runs before onStart, so the lifecycle methods below can use
     * it.
     */
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise data is taken from the routine activity
        ejercicio = M02Act.ejercicio09;
        desc = M02Act.desc09;
        gif = M02Act.gif09;
        video = M02Act.video09;
        ejercicioNext = M02Act.ejercicio10;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif source into the view; the GifImageView animation itself is started
        // and stopped separately in onStart, onStop and the buttons.
        Glide.with(this).load(gif).into(gifImageView);
        // Copies taken at view creation for the info listener, so it sends the exercise data the
        // screen was built with.
        String titulo_d = ejercicio;
        String desc_d = desc;
        String gif_d = gif;
        String video_d = video;
        ImageView plus = view.findViewById(R.id.ejer9);
        plus.setImageResource(R.drawable.ic_tool_8);
        LinearLayout info = view.findViewById(R.id.info);
        ViewGroup.LayoutParams layoutParams = plus.getLayoutParams();
        // Height is in pixels, not dp, so the icon's size varies with screen density.
        layoutParams.height = 100;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing here makes the running timer cancel itself on its next tick while the
                // detail screen is open; it resumes only when continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo_d );
                intent.putExtra("desc", desc_d);
                intent.putExtra("gif", gif_d);
                intent.putExtra("video", video_d);
                startActivity(intent);
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Both "voz" and "pito" read from these preferences default to true when they were never
        // saved.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duration of one set in seconds
        duration = Integer.parseInt(M02Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Each press starts a new timer; pressing continue while one still runs leaves two
                // timers running, and both call onCountdownFinish when they reach zero.
                long remain = timeRemaining;

                // Resume the countdown from the remaining time
                new CountDownTimer(remain, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the UI with the remaining time, convert the millisUntilFinished to sec and display it
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate the progress and update the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Percentage calculation
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the timer if it's paused or canceled
                        }

                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String sunWeiter = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, but a click can only happen
                    // after that, so it is never null here.
                    ttsManager.initQueue(sunWeiter);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle the pause button click event here
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String snPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);
                }

                // The flag is set after the speech request; the timer stops on its next tick, so
                // the shown time can drift by up to one tick.
                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle the left button click event here
                isPaused = true;
                // Both flags are set before loading the new fragment so the running timer stops
                // itself instead of later calling onCountdownFinish on a replaced fragment.
                isCanceled = true;
                // Announce the pause followed by the exercise name
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The left arrow names the current exercise. The right arrow and the finished
                    // countdown name the next one.
                    final String ejercicio_s = ejercicio;
                    String fullname = pausa + ejercicio_s;
                    ttsManager.initQueue(fullname);
                }
                P9 pauseFragment = new P9();
                loadFragment(pauseFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This ends the same way as onCountdownFinish but without the whistle or the
                // progress reset. Only the flags keep the old timer from finishing as well.
                isPaused = true;
                isCanceled = true;
                // Announce the pause followed by the next exercise name
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    final String ejercicio_s = ejercicioNext;
                    String fullname = pausa + ejercicio_s;
                    ttsManager.initQueue(fullname);
                }
                P10 pauseFragment = new P10();
                loadFragment(pauseFragment);
            }
        });


        // Rotating 180 degrees makes the bar drain from the other side as progress falls.
        progressBar.setRotation(180);
        // Assigned before the first timer starts, because every running tick writes the remaining
        // seconds into it.
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Created before the first timer starts, since onCountdownFinish and the button handlers
        // use it.
        ttsManager.init(getContext());

        // duration * 1000 is int arithmetic, widened to long only after the multiply; e.g. 30 s
        // gives 30000 ms.
        long millisInFuture = duration * 1000;
        // Starts as soon as the view is built. With a 100 ms interval, a 30 second set gives about
        // 300 ticks.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the UI with the remaining time, convert the millisUntilFinished to sec and display it
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate the progress and update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Percentage calculation
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside onTick means onFinish never runs for this timer, so a
                    // paused set only advances through continue or the arrows.
                    cancel(); // Cancel the timer if it's paused or canceled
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
        // The animation restarts on return even though the countdown stays paused until continue
        // is pressed.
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
        // Leaving the screen pauses the countdown; returning does not resume it, the user must
        // press continue.
        isPaused = true;

    }

    /**
     * Runs when a timer reaches zero: clears the bar, optionally whistles and announces the next
     * exercise, then replaces this fragment with P10.
     */
    private void onCountdownFinish() {
        // The last tick can fire up to 100 ms before zero and leave a small value on the bar, so
        // it is cleared here.
        progressBar.setProgress(0);
        // Handle Whistle
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle is requested before the spoken announcement of the next exercise.
            SoundPool.playWhistle(getContext());
        }
        // Announce the pause followed by the next exercise name
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            final String ejercicio_s = ejercicioNext;
            String fullname = pausa + ejercicio_s;
            ttsManager.initQueue(fullname);
        }
        P10 pauseFragment = new P10();
        loadFragment(pauseFragment);

    }

    /**
     * Replaces whatever is in content_main with the given fragment; getActivity() must not be
     * null, so this must only run while attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() is asynchronous; calling it after the activity has saved its state throws
        // IllegalStateException.
        fragmentTransaction.commit(); // save the changes
    }

}
