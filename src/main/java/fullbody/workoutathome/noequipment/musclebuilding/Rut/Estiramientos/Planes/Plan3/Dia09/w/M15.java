/*
 * Runs the last timed exercise of the Dia09 sequence, using the fields numbered 15. It sets up the
 * same countdown, pause, continue and info behaviour as the other exercise screens, driven by the
 * shared isPaused and isCanceled flags and the timeRemaining value. There is no following
 * exercise, so the right arrow is hidden and no next name is kept. When time runs out, the screen
 * shows the end text, stops the animation, optionally whistles and speaks, then replaces itself
 * with MFinal; the left arrow goes back to P15.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.p.P15;

public class M15 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Length in whole seconds. Because it divides inside each tick, it has to be positive.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Checked on every tick, where a true value makes the timer cancel itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left arrow here. Continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last recorded remaining milliseconds, which continue uses as the new countdown length.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    /**
     * No next-exercise field, since this screen ends the sequence.
     */
    String ejercicio, desc, gif, video;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia09.ejercicio15;

        desc = Dia09.desc15;

        gif = Dia09.gif15;

        video = Dia09.video15;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Values handed to the detail screen
        final String title = ejercicio;

        final String description = desc;

        final String gif2 = gif;

        final String videoURL = video;

        ImageView imagen15 = v.findViewById(R.id.ejer15);
        imagen15.setImageResource(R.drawable.ic_tool_8);
        // Sets the marker image to 100 pixels high.
        imagen15.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Pauses the countdown while the detail activity is shown. Continue must be
                // pressed afterwards.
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

        // A value that is not an integer makes parseInt throw NumberFormatException during view
        // creation.
        duration = Integer.parseInt(Dia09.timeSerie);

        ImageView continuar = v.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Resumes with the saved remainder. If continue is pressed before any tick, the
                // remainder is still 0.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45 the divisor is 450, so 22500 ms left yields 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The actual stop point for the timer after pause, info, back
                            // navigation or onPause.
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
                    // Gated by "voz", which defaults to true.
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

                // The timer cancels on its next tick.
                isPaused = true; // pause countdown timer
            }
        });

        ImageView flecha_left = v.findViewById(R.id.left);
        flecha_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags keep this timer from later finishing and loading MFinal after the
                // screen has been replaced.
                isPaused = true;
                isCanceled = true;

                // user prefs
                if (sharedPref.getBoolean("voz", true)) {
                    String title = getResources().getString(R.string.pausa);
                    String ejercicioactual = ejercicio;
                    // Announces the pause prompt with this exercise's name.
                    ttsManager.initQueue(title + ejercicioactual);
                }

                P15 fragmentE = new P15();
                loadFragment(fragmentE);
            }
        });

        ImageView flecha_right = v.findViewById(R.id.right);
        // Removed from layout entirely, because there is no exercise after this one to move to.
        flecha_right.setVisibility(View.GONE);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains the opposite way.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Assigned before any click can arrive, which is why the earlier listeners can use it.
        ttsManager.init(getContext());

        // Start the countdown timer
        long millisInFuture = duration*1000;  // use duration value
        // Starts at once with duration * 1000 ms. For example, 45 seconds gives 45000.
        new CountDownTimer(millisInFuture, 100) {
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
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the animation restarts. The countdown stays paused.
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
        // The countdown halts on its next tick and does not resume on return without continue.
        isPaused = true;

    }

    /**
     * End of the sequence. It differs from earlier screens by showing the end text, stopping the
     * animation and speaking that same text instead of a next exercise name, before loading
     * MFinal.
     */
    private void onCountdownFinish() {
        // Update the progress bar
        progressBar.setProgress(0);
        textView.setText(R.string.end);

        // Stops the animation before the whistle and speech, since the exercise is over.
        gifImageView.stopAnimation();

        // Play a whistle to indicate that the exercise is over
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String next = getResources().getString(R.string.end);
            ttsManager.initQueue(next);
        }

        // Hands over to the final screen in place of another exercise.
        MFinal fragmentE = new MFinal();
        loadFragment(fragmentE);
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps MFinal into content_main. It needs the fragment attached, since getActivity is
        // dereferenced.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
