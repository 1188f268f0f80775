/*
 * Runs one timed exercise screen of a stretching day. It reads the exercise's name, description,
 * GIF, video and the next exercise's name from static fields of Dia08, shows the animated GIF, and
 * counts down Dia08.timeSerie seconds with a CountDownTimer that ticks every 100 ms. The isPaused
 * and isCanceled flags are shared by every timer and button: each tick checks them and cancels its
 * own timer. timeRemaining records the last tick, so the continue button can start a fresh timer
 * from that point. When the countdown ends, or an arrow is tapped, the fragment may whistle and
 * speak, then replaces itself in the activity's content_main container with a pause screen.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.p.P14;

public class M13 extends Fragment {
    /**
     * Copied from Dia08 when the view is created; ejercicioNext is used only in the spoken prompts
     * of the right arrow and of onCountdownFinish.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Stays null until near the end of onCreateView; listeners and timer callbacks can only run
     * after that method returns, so they see the initialized manager.
     */
    private TTSManager ttsManager = null;
    /**
     * Exercise length in whole seconds, parsed from Dia08.timeSerie; it must be positive because
     * each tick divides by duration * 10.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause and info buttons, the arrows and onPause; the running timer sees it on its
     * next tick, up to 100 ms later, and cancels itself rather than being stopped directly.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons; like isPaused it makes the next tick cancel the timer, and
     * continue clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the display; the continue button starts
     * its new timer from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)   {
        //show Exercise Fragment at Screen
        View view= inflater.inflate(R.layout.fragment_clase_ejercicio, container,false);


        // The fields ending in 13 belong to this screen; ejercicio14 supplies the name of the
        // exercise that follows.
        ejercicio =  Dia08.ejercicio13;
        desc =  Dia08.desc13;
        gif =  Dia08.gif13;
        video =  Dia08.video13;
        ejercicioNext = Dia08.ejercicio14;

        //name of exercise on screen
        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicio);


        // get the GifImageView and load the GIF into it
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies let the anonymous click listener below capture these values.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView img = view.findViewById(R.id.ejer13);
        // The marker image gets the shared icon and a height of 100, which layout params measure
        // in pixels.
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;

        // on click start the description exercise activity
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details stops the animation and marks the exercise paused, so the
                // countdown cancels on its next tick; nothing restarts it on return, and the user
                // must press continue.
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

                // Resuming clears both flags before it creates a new timer, because the earlier
                // timer has already cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // resume the countdown from the saved remaining time
                long interval = timeRemaining;
                // Uses the same tick logic as the first timer but runs only for the saved
                // timeRemaining: for a 30-second exercise paused at 12,400 ms it shows 12 and a
                // bar of 12400 / 300 = 41.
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

                // Voice prompts play unless the voz preference has been stored as false.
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
                // Unlike the arrows, pausing leaves isCanceled false and keeps this fragment on
                // screen.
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
                // Both flags are raised before the fragment is replaced, so the running timer
                // cancels on its next tick instead of going on in the background.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    // set exercise text to voice
                    String text = getResources().getString(R.string.pausa);
                    // Going back speaks the pause prompt followed by this exercise's own name,
                    // since the screen before it leads into this same exercise.
                    String next = ejercicio;
                    String textoVoz = text + next;
                    ttsManager.initQueue(textoVoz);
                }
                loadFragment(new P13());

            }
        });

        //on click go to next exercise
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //cancel actual exercise go to Pause view
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    // set exercise text to voice
                    String text = getResources().getString(R.string.pausa);
                    // Moving forward announces the next exercise, as onCountdownFinish does when
                    // time runs out, but without the whistle.
                    String next = ejercicioNext;
                    String textoVoz = text + next;
                    ttsManager.initQueue(textoVoz);
                }
                loadFragment(new P14());
            }
        });

        // set time and progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it empty toward the opposite side as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        //we call voice - text to speech
        ttsManager = new TTSManager();
        // Created after the listeners are registered but before the first timer starts; that is
        // enough, because no listener can fire until this method returns.
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, so a timeSerie of 30 gives 30000. The timer below must
        // start only after progressBar, textView and ttsManager are assigned, because onTick and
        // onFinish use all three.
        long duracion = duration * 1000;
        //count down timer that stops when the exercise is paused or canceled
        new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds left, truncated: 29,950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration * 10 gives the remaining share in hundredths: with a
                    // duration of 30, 15,000 ms gives 15000 / 300 = 50.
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
        // Restarts the GIF whenever the fragment starts again but leaves the countdown alone; the
        // countdown waits for the continue button.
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
        // Leaving the screen counts as a pause, so the countdown cancels on its next tick and
        // resumes only through continue.
        super.onPause();
        // stop the animation
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Clears the bar, whistles if the pito preference is true or unset, speaks the pause prompt
     * with the next exercise's name, then moves on to the pause screen P14.
     */
    private void onCountdownFinish() {
        // it's time to finish the countdown
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            // set exercise text to voice
            String text = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            String textoVoz = text + next;
            ttsManager.initQueue(textoVoz);
        }
        loadFragment(new P14());
    }


    /**
     * Swaps the given fragment into the host activity's content_main container; this fragment must
     * still be attached, because getActivity() supplies the manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
