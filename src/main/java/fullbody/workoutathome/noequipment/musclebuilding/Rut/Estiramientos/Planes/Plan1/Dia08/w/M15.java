/*
 * Runs the timed screen for the last exercise of the Dia08 day, built from the Dia08 fields ending
 * in 15. It shows the GIF, counts down Dia08.timeSerie seconds in 100 ms ticks, and updates the
 * timer text, the progress bar and timeRemaining on each tick. Pause, info, the left arrow and
 * onPause raise shared flags that make the running timer cancel itself, and continue starts a new
 * timer from timeRemaining. The forward arrow is hidden, and when time runs out the screen shows
 * and speaks the end text and moves to MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.screens.MFinal;

public class M15 extends Fragment {
    /**
     * There is no next-exercise name, because this screen is last and its finish path loads MFinal
     * rather than another pause screen.
     */
    String ejercicio, desc, gif, video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set up late in onCreateView, before any listener or timer callback can run.
     */
    private TTSManager ttsManager = null;
    /**
     * Length in seconds from Dia08.timeSerie; it must be above zero because the tick computation
     * divides by duration * 10.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Checked on each tick by whichever timer is running; setting it makes that timer cancel
     * itself within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The remaining time written by the last tick; the continue button's timer starts from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)   {
        //show Exercise Fragment at Screen
        View view= inflater.inflate(R.layout.fragment_clase_ejercicio, container,false);


        // The fields ending in 15 describe this final exercise.
        ejercicio =  Dia08.ejercicio15;
        desc =  Dia08.desc15;
        gif =  Dia08.gif15;
        video =  Dia08.video15;

        //name of exercise on screen
        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicio);


        // get the GifImageView and load the GIF into it
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals so the info button's listener can capture them.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // Styles the ejer15 marker with the common icon at a height of 100 pixels.
        ImageView img = view.findViewById(R.id.ejer15);
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;

        // on click start the description exercise activity
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail activity pauses the countdown, and it stays paused on return
                // until continue is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // set sharedpref for sound and voice configuration
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // set the exercise time  from routine
        duration = (Integer.parseInt( Dia08.timeSerie));

        //on click continue the exercise
        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears both flags and starts a new timer rather than reusing the old one, which
                // has cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // resume the countdown from the saved remaining time
                long interval = timeRemaining;
                // Counts down only what was left: with 5,300 ms remaining of 30 seconds, it shows
                // 5 and a bar of 5300 / 300 = 17.
                new CountDownTimer(interval, 100) {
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
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if(sharedPref.getBoolean("voz", true)) {
                    // set exercise text to voice
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        //on click pause the exercise
        ImageView pau = view.findViewById(R.id.pausa);
        pau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Halts the animation and marks the pause; the timer notices on its next tick, and
                // timeRemaining keeps the point to resume from.
                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz", true)) {
                    // announce the pause by voice
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;
            }
        });

        //on click go back to the pause before this exercise
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //cancel actual exercise go to Pause view
                isPaused = true;
                // Raising both flags before leaving makes the running timer stop on its next tick.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    // set exercise text to voice
                    String text = getResources().getString(R.string.pausa);
                    // Announces this exercise's own name, as P15 is the pause screen that leads
                    // into it.
                    String next = ejercicio;
                    String textoVoz = text + next;
                    ttsManager.initQueue(textoVoz);
                }
                loadFragment(new P15());

            }
        });
        // last exercise: no next button
        ImageView right = view.findViewById(R.id.right);
        // The forward arrow is hidden because no exercise follows, so the end of the timer is the
        // only way forward.
        right.setVisibility(View.GONE);
        // set time and progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains in the opposite direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        //we call voice - text to speech
        ttsManager = new TTSManager();
        // Must be initialized before the first timer runs, since onCountdownFinish speaks through
        // it.
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, so 30 gives 30000. progressBar, textView and
        // ttsManager are all set before the timer below starts, as its callbacks need them.
        long duracion = duration * 1000;
        //count down timer that stops when the exercise is paused or canceled
        new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds left, so 29,990 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time in hundredths: the divisor is duration * 10, so with 30
                    // seconds and 15,000 ms left the bar is 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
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
        // Restarts only the GIF; the countdown needs continue.
        super.onStart();
        // Start the animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the animation
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // stop the animation
        gifImageView.stopAnimation();
        // Any pause of the fragment also pauses the countdown.
        isPaused = true;
    }

    /**
     * Ends the routine. It empties the bar, writes the end text in the timer view, stops the GIF,
     * whistles if pito is true or unset, speaks the end text if voz is, and shows MFinal.
     */
    private void onCountdownFinish() {
        // it's time to finish the countdown
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            // set exercise text to voice
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }
        loadFragment(new MFinal());
    }


    /**
     * Puts the given fragment into the activity's content_main container in place of this one;
     * this fragment must be attached for getActivity() to return the manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
