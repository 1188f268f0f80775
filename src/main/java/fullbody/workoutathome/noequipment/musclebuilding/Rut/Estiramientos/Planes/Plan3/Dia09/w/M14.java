/*
 * Runs the timed screen for the Dia09 exercise numbered 14, with the same flow as its siblings.
 * Building the view loads the exercise's texts and animation and starts a countdown of
 * Dia09.timeSerie seconds. The countdown never stops from outside: pause, info, the arrows and
 * onPause only set flags that make the next tick cancel the timer, and timeRemaining keeps the
 * last value. Continue launches a new timer from that remainder. When time runs out, or on the
 * right arrow, P15 replaces this fragment, while the left arrow loads P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.p.P15;

public class M14 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds per exercise, used both to start the timer and as part of the progress
     * divisor, so zero is not a valid value.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Read inside every tick. Raising it ends the current timer on the following tick.
     */
    private boolean isPaused = false;
    /**
     * Kept separate from isPaused so navigation marks the timer as abandoned. Continue resets both
     * flags before restarting.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last live tick. It is 0 before any tick.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    String ejercicio, desc, gif, video, ejercicioNext;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia09.ejercicio14;

        desc = Dia09.desc14;

        gif = Dia09.gif14;

        video = Dia09.video14;

        // Only the next exercise's name is needed here, for the announcement when moving forward.
        ejercicioNext = Dia09.ejercicio15;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Values handed to the detail screen
        final String title = ejercicio;

        final String description = desc;

        final String gif2 = gif;

        final String videoURL = video;

        ImageView imagen14 = v.findViewById(R.id.ejer14);
        imagen14.setImageResource(R.drawable.ic_tool_8);
        // Shrinks the marker image to 100 pixels high through its existing layout params.
        imagen14.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The countdown stops on its next tick while the detail activity is in front.
                // Returning requires continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", videoURL);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia09.timeSerie must hold digits only, or parseInt throws NumberFormatException and the
        // view is never built.
        duration = Integer.parseInt(Dia09.timeSerie);

        ImageView continuar = v.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // The new timer covers only what was left at the last tick. For example, pausing
                // at 12400 ms resumes a 12400 ms countdown.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share in percent: millisUntilFinished / (duration * 10).
                            // With duration 20, 8000 ms left gives 8000 / 200 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Updated only while running, so a cancelled tick never overwrites the
                            // saved remainder.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // This is where the timer really stops, once any flag has been raised.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();


                    }
                }.start();

                // user prefs
                if (sharedPref.getBoolean("voz", true)) {

                    String next = getResources().getString(R.string.sn_weiter);
                    // Spoken only when the "voz" preference is on, which is also its default.
                    ttsManager.initQueue(next);
                }
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // user prefs
                if (sharedPref.getBoolean("voz", true)) {

                    String next = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(next);
                }

                // The timer stops on its next tick rather than immediately.
                isPaused = true; // pause countdown timer
            }
        });

        ImageView flecha_left = v.findViewById(R.id.left);
        flecha_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raising both flags before replacing the fragment keeps the old timer from later
                // calling onCountdownFinish.
                isPaused = true;
                isCanceled = true;

                // user prefs
                if (sharedPref.getBoolean("voz", true)) {
                    String title = getResources().getString(R.string.pausa);
                    String ejercicioactual = ejercicio;
                    // Announces the pause prompt and this exercise's own name.
                    ttsManager.initQueue(title + ejercicioactual);
                }

                P14 fragmentE = new P14();
                // Loads P14 in place of this screen.
                loadFragment(fragmentE);
            }
        });


        ImageView flecha_right = v.findViewById(R.id.right);
        flecha_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                // user prefs
                if (sharedPref.getBoolean("voz", true)) {
                    String title = getResources().getString(R.string.pausa);
                    String ejercicioactual = ejercicioNext;
                    // Names exercise 15, which the P15 screen introduces.
                    ttsManager.initQueue(title + ejercicioactual);
                }

                P15 fragmentE = new P15();
                loadFragment(fragmentE);
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated so the bar empties in the opposite direction as progress drops.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Created after the listeners were wired. That works because none of them can run before
        // onCreateView returns.
        ttsManager.init(getContext());

        // Start the countdown timer
        long millisInFuture = duration*1000;  // use duration value
        // Starts immediately on view creation. Each live tick refreshes the seconds label, the bar
        // and timeRemaining.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds remaining, rounded down, so 4900 ms shows 4.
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
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Brings back only the animation. The countdown waits for continue.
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
        // Stops the animation first, so nothing moves while the fragment is off screen.
        gifImageView.stopAnimation();
        isPaused = true; // pause countdown timer when the fragment loses focus
    }

    /**
     * Runs when either timer ends with no flag raised. It empties the bar, optionally whistles
     * ("pito") and announces the next exercise ("voz"), then moves to P15.
     */
    private void onCountdownFinish() {
        // Update the progress bar
        progressBar.setProgress(0);

        // Play a whistle to indicate that the exercise is over
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String title = getResources().getString(R.string.pausa);
            String ejercicioactual = ejercicioNext;
            ttsManager.initQueue(title + ejercicioactual);
        }

        P15 fragmentE = new P15();
        loadFragment(fragmentE);
    }

    public void loadFragment(Fragment fragment) {
        // Create transaction
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace fragment
        transaction.replace(R.id.content_main, fragment);
        // Commits the replacement so the next screen takes over content_main. The fragment must
        // still be attached here.
        transaction.commit();
    }

}
