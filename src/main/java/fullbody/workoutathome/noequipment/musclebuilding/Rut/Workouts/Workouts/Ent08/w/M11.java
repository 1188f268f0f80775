/*
 * Runs the timed screen for the eleventh exercise: its title, description, animation and video,
 * plus the next exercise name, come from static fields of Ent08Activity and its length in seconds
 * from timeSerie. One countdown at a time updates the timer text and a reversed progress bar, and
 * stops itself when isPaused or isCanceled is set. timeRemaining records the last tick so the
 * continue button can begin a new countdown from that point. The left arrow loads P11, while the
 * right arrow or a finished countdown loads P12, each replacing this fragment in content_main
 * after an optional spoken cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.Ent08Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.p.P12;

public class M11 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    /**
     * Series length in seconds from Ent08Activity.timeSerie; gives the countdown length and the
     * divisor used for progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Marks that this screen is being left; with isPaused it makes the running countdown call
     * cancel() on its next tick, and the continue button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last unpaused tick; 0 before the first tick and the length of
     * any resumed countdown.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicioNext;


    /**
     * Connects the views, buttons and speech engine, then starts the countdown once every field
     * its callbacks touch has been assigned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static values are read when the view is created, so Ent08Activity must have set
        // them by then.
        ejercicio = Ent08Activity.ejercicio11;
        desc = Ent08Activity.desc11;
        gif = Ent08Activity.gif11;
        video = Ent08Activity.video11;
        ejercicioNext= Ent08Activity.ejercicio12;


        TextView ejer = v.findViewById(R.id.titulo);
        ejer.setText(ejercicio);

        gifImageView = (GifImageView)v.findViewById(R.id.gifImageView);

        // Glide fills the GifImageView from the gif string; its playback is controlled by onStart,
        // onStop and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Copies used by the info click listener.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v1 = video;
        ImageView ejercicioImage = (ImageView) v.findViewById(R.id.ejer11);
        int imageResourceId = R.drawable.ic_tool_8;
        ejercicioImage.setImageResource(imageResourceId);
        ViewGroup.LayoutParams layoutParams = ejercicioImage.getLayoutParams();
        int desiredHeight = 100; // Highlight the current exercise in the progress row
        // Applied when the still-unattached view is first laid out.
        layoutParams.height = desiredHeight;


        LinearLayout linInfo = (LinearLayout) v.findViewById(R.id.info);
        // Only pauses before opening the detail activity; on return the countdown stays paused
        // until continue is pressed.
        linInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // Pause the countdown timer
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v1);
                startActivity(i);
            }

        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException for a non-numeric timeSerie, which stops this view from
        // being created.
        duration = Integer.parseInt(Ent08Activity.timeSerie);

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        // A paused countdown has already cancelled itself, so resuming creates a new one lasting
        // timeRemaining ms.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // Resume the countdown timer
                isCanceled = false; // Reset isCanceled flag
                long millisUntilFinished = timeRemaining; // Get the remaining time until finished
                new CountDownTimer(millisUntilFinished, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining ms over duration * 10 yields a 0 to 100 value, because the
                            // full run is duration * 1000 ms; with 20 s, 5000 ms left gives 5000 /
                            // 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Save the remaining time
                        } else {
                            cancel(); // Pause the countdown by canceling the timer
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // With no stored "voz" value the default true applies, so the cue is spoken.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(sn_weiter);
                }

            }

        });


        ImageView pauseButton = (ImageView) v.findViewById(R.id.pausa);
        // Sets only the flag; the countdown notices it on its next tick and cancels, leaving
        // timeRemaining for a resume.
        pauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true; // Pause the countdown timer
            }

        });


        ImageView left = (ImageView) v.findViewById(R.id.left);
        // Announces the current exercise name, not the next one, before loading P11.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true; // Pause the countdown timer
                isCanceled = true; // Sets canceled state to true
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(pausa+ejercicio);
                }

                loadFragment(new P11());
            }

        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        // Setting both flags stops the old countdown from updating views once P12 has replaced
        // this screen.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; // Pause the countdown timer
                isCanceled = true; // Sets canceled state to true
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(pausa+ejercicioNext);
                }

                loadFragment(new P12());
            }

        });

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the opposite side as progress drops toward
        // 0.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);


        // Created before the countdown starts, because onCountdownFinish and the buttons queue
        // speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the timer
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            // The continue button's countdown repeats this tick logic, so the two must change
            // together.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Save the remaining time
                } else {
                    cancel(); // Pause the countdown by canceling the timer
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    /**
     * Restarts the animation when the fragment becomes visible; a paused countdown is left paused.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Pausing the countdown here keeps it from running on while the fragment is in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused =true;
    }

    /**
     * Called from onFinish of either countdown: clears the bar, whistles when "pito" is on
     * (default true), speaks the pause text plus the next exercise if "voz" is on, then loads P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);

            ttsManager.initQueue(pausa+ejercicioNext);
        }
        loadFragment(new P12());

    }

    /**
     * Puts the given fragment into content_main in place of this one; getActivity() must be
     * non-null, so call it only while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
