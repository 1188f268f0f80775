/*
 * Shows the fifteenth exercise of the Dia06 sequence, which is the last one. It loads the
 * exercise's details from Dia06 statics, animates its image and counts down Dia06.timeSerie
 * seconds on a label and a progress bar. There is no next exercise: the forward button is hidden.
 * When time runs out, the fragment shows and speaks the end string and hands over to MFinal.
 * Pause, continue and back cooperate with the running timer through the isPaused and isCanceled
 * flags. timeRemaining lets continue resume from where the countdown stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.exerciseTimer.MFinal;

public class M15 extends Fragment {
    /**
     * Built and initialised near the end of onCreateView and used for all spoken cues.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * When true, any running timer stops on its next tick without changing the views.
     */
    private boolean isPaused = false;
    /**
     * Set with isPaused by the back button; continue resets both flags to false.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last tick that updated the views; continue starts its timer
     * from it.
     */
    private long timeRemaining = 0;
    /**
     * Exercise length in seconds; it must be non-zero, since ticks divide by duration * 10.
     */
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia06.ejercicio15;
        desc = Dia06.desc15;
        gif = Dia06.gif15;
        // Unlike the earlier exercises, no following exercise is read, because this one ends the
        // sequence.
        video = Dia06.video15;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide puts the animation into the GifImageView; onStart and the buttons control whether
        // it plays.
        Glide.with(this).load(gif).into(gifImageView);
        // Values captured by the info listener, fixed at what was read above.
        String titu=ejercicio;
        String des=desc;
        String g=gif;
        String v=video;
        ImageView toolView = view.findViewById(R.id.ejer15);
        toolView.setImageResource(R.drawable.ic_tool_8);
        // The tool icon is given a 100-pixel height by editing its layout params before layout.
        toolView.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening details stops the animation and pauses the countdown until continue is
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // A non-numeric timeSerie makes parseInt throw during view creation.
        duration = Integer.parseInt(Dia06.timeSerie);
        ImageView button = view.findViewById(R.id.continuar);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed timer runs only for what remained; paused at 3,200 ms, it counts
                // 3,200 ms.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the full duration left, out of 100: duration 60 and 30,000
                            // ms left give 30000 / 600 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The flag check ends the old timer here, because the pause button
                            // does not cancel it itself.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String stringToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringToSpeak);
                }
            }
        });

        ImageView button2 = view.findViewById(R.id.pausa);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String stringToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringToSpeak);
                }
                // The pause takes effect at the timer's next tick, which cancels it and leaves
                // timeRemaining unchanged.
                isPaused = true;
            }
        });


        ImageView button3 = view.findViewById(R.id.left);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the timer first prevents a later finish from loading MFinal over P15.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String textToSpeak = getResources().getString(R.string.pausa) +  ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        ImageView button4 = view.findViewById(R.id.right);
        // Hidden because there is no exercise after this one; only the timer leads onward, to
        // MFinal.
        button4.setVisibility(View.GONE);


         /*=============-----Progress bar-------===============*/

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar visibly drains from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Created after the listeners that use it; they can only run once onCreateView has
        // returned.
        ttsManager.init(getContext());

        // The initial countdown runs for the full exercise, for example 40 seconds as 40,000 ms.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated, so 39,990 ms shows 39.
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the animation; a paused countdown remains paused.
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
        // Pausing the fragment pauses the countdown, which stays stopped until continue is
        // pressed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // At the end, the seconds label is replaced by the end string and the animation stops.
        textView.setText(R.string.end);

        gifImageView.stopAnimation();
         if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            // The spoken cue is the same end string that is shown in the timer label.
            String textToSpeak = getResources().getString(R.string.end);
            ttsManager.initQueue(textToSpeak);
       }

        // The sequence closes by moving to MFinal rather than to another exercise.
        Fragment fragment = new MFinal();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached, since getActivity() is dereferenced; the new fragment
        // replaces the current content_main contents.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
