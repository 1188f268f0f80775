/*
 * Runs one timed cool-down exercise screen. It reads the 08 exercise name, description, GIF and
 * video from static fields of CoolEnt07, shows the title and animated GIF, and counts down
 * CoolEnt07.timeSerie seconds on a progress bar and a text label. The countdown, the continue and
 * pause buttons and the lifecycle callbacks coordinate through the shared fields isPaused,
 * isCanceled and timeRemaining. Any stop sets a flag that the running timer checks on its next
 * tick, and continue starts a fresh timer from the saved remaining time. When time runs out, or
 * the right button is tapped, the fragment replaces itself in content_main with a new P9, while
 * the left button loads P8. Spoken cues go through TTSManager and are gated by the "voz"
 * preference; the whistle goes through SoundPool and is gated by "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.CoolEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.p.P9;

public class M8 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause button, the info panel, the navigation buttons and onPause. Every running
     * timer reads it on each tick and cancels itself once it is true, so setting it is how each
     * path stops the countdown.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, together with isPaused; the continue button clears
     * both.
     */
    private boolean isCanceled = false;
    /**
     * Exercise length in seconds, parsed from CoolEnt07.timeSerie; it also scales the progress
     * value in onTick.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Milliseconds left as of the last tick that ran unpaused, which is where continue restarts;
     * it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The 08 entries fill this screen, and the 09 name is only used to announce what comes
        // next.
        ejercicio = CoolEnt07.ejercicio08;
        desc = CoolEnt07.desc08;
        gif = CoolEnt07.gif08;
        video = CoolEnt07.video08;
        ejercicioNext = CoolEnt07.ejercicio09;


        TextView textViewElement = view.findViewById(R.id.titulo);
        textViewElement.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the gif value into the GifImageView asynchronously, so the image may appear
        // after the view is returned.
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies that the info listener below captures when it builds its Intent.
        String titulo = ejercicio;
        String descripcion = desc;
        String gifUrl = gif;
        String videoUrl = video;


        // Get the ImageView by its ID
        ImageView imageView = view.findViewById(R.id.ejer8);

        // Change the image resource
        imageView.setImageResource(R.drawable.ic_tool_8);

        // Change the height using ViewGroup.LayoutParams
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Changing the params in place takes effect because the view has not had its first layout
        // pass yet.
        layoutParams.height = 100; // Set the desired height in pixels

        // Set an OnClickListener for the LinearLayout
        LinearLayout myLinearLayout = view.findViewById(R.id.info);

        myLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Action to be performed when the LinearLayout is clicked

                gifImageView.stopAnimation();
                // Stopping here means the user must press continue after returning from the detail
                // screen; onPause sets the same flag when the activity changes.
                isPaused = true;

                // DetailActCls receives the exercise under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion); // Enviar la descripción
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);


            }
        });
        //////////////////////////////////////// CONTINUE BUTTON
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not an integer string, which aborts
        // creating the view.
        duration = Integer.parseInt(CoolEnt07.timeSerie);

        ImageView imageContinue = view.findViewById(R.id.continuar);
        imageContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                // Both flags are cleared before the new timer is built, because its first tick
                // would otherwise see them and cancel at once.
                isPaused = false;
                isCanceled = false;
                // Resumes from the last saved remaining time rather than from duration, so a pause
                // keeps the time already done.
                long sameMilli = timeRemaining;

                new CountDownTimer(sameMilli, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining milliseconds onto 0–100: with duration 30, 15000 ms
                            // left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved on every live tick so that a later continue can resume from
                            // this point.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // When a flag is set, the timer stops itself on its next 100 ms tick
                            // instead of being stopped from outside.
                            cancel(); // Cancel the timer when isPaused or isCanceled is true
                        }
                    }

                    public void onFinish() {
                        // Uses the same finish path as the initial timer: reset the progress, play
                        // the cues, then move on to P9.
                        onCountdownFinish();
                    }
                }.start();

                // getBoolean defaults to true, so the cue plays unless "voz" was saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(string);
                }
            }
        });

                ////////////////////////////////// PAUSE BUTTON

        ImageView imagePause = view.findViewById(R.id.pausa);
        imagePause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }

                // The GIF stops immediately, but the counter only stops at the timer's next tick;
                // timeRemaining keeps that last value.
                isPaused = true;

            }
        });
        /////////////////////////////////////// LEFT BUTTON

        ImageView imageLeft = view.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // isCanceled is set along with isPaused so that this screen's timer stops before
                // the fragment is replaced.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String exerciseName = ejercicio;
                    // Speaks the pausa text followed by the current exercise's name.
                    String fin = pauseText+exerciseName;

                    ttsManager.initQueue(fin);
                }

                // Replaces this fragment in content_main with a new P8.
                loadFragment(new P8());

            }
        });
        /////////////////////////////////// RIGHT BUTTON

        ImageView imageRight = view.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String exerciseName = ejercicioNext;
                    // The right button announces the upcoming exercise (ejercicioNext), not the
                    // current one.
                    String fin = pauseText + exerciseName;

                    ttsManager.initQueue(fin);
                }

                // This is the same destination the countdown reaches when it finishes.
                loadFragment(new P9());

            }
        });
                        /////////////////////////////////// CONTADOR

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation flips the bar so that it drains in the opposite direction.
        progressBar.setRotation(180);
        // progressBar and textView are looked up before the initial timer starts, because its
        // ticks write to them.
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are registered; this works because the listeners only use it
        // on a click, after onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Set the initial countdown time in milliseconds
        long initialTime = duration * 1000;

        // Initial run: with duration 30, initialTime is 30000 ms, and the label shows whole
        // seconds left (millis / 1000, truncated).
        new CountDownTimer(initialTime, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the timer when isPaused or isCanceled is true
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
        // The GIF restarts whenever the fragment becomes visible, but the countdown does not;
        // resuming it needs the continue button.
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
        // Leaving the screen stops both the GIF and, through isPaused, the countdown, while
        // timeRemaining keeps the point to resume from.
        gifImageView.stopAnimation();
        isPaused = true; // Set isPaused to true when the fragment is in the background
    }




    private void onCountdownFinish() {
        // Progress is forced to 0 because the last tick may have left the bar above zero.
        progressBar.setProgress(0);
        // The whistle plays unless "pito" was saved as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }

        if (sharedPref.getBoolean("voz", true)) {
            String pauseText = getResources().getString(R.string.pausa);
            String exerciseName = ejercicioNext;
            String fin = pauseText+exerciseName;

            ttsManager.initQueue(fin);
        }

        // Moves on to P9 automatically once time runs out.
        loadFragment(new P9());

    }
    public void loadFragment(Fragment fragment) {

        // Requires the fragment to be attached, since getActivity() is null otherwise; the
        // fragment manager applies the replace asynchronously after commit.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

}
