/*
 * Runs one timed exercise step of a routine day. It reads the eighth exercise's name, description,
 * animation and video from static fields of Dia06, plays the animation and counts down
 * Dia06.timeSerie seconds on a label and a progress bar. Each timer tick stores the time left in
 * timeRemaining. On the first tick after isPaused or isCanceled is set, the timer cancels itself,
 * so the continue button can start a fresh timer from the saved value. The pause, info, left and
 * right buttons and the lifecycle callbacks flip those flags. Left, right and the end of the
 * countdown also replace this fragment through loadFragment. Spoken cues and the whistle are gated
 * by the "voz" and "pito" preferences, and both count as on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.exercise;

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

import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.p.P9;

public class M8 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds, parsed from Dia06.timeSerie. It must be above zero, because
     * every tick divides by duration * 10.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicio , ejercicioNext, desc, gif, video;
    /**
     * Shared by every timer this fragment starts. A running timer checks both flags on each tick
     * and cancels itself once either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that actually ran, so a resume can pick up where the
     * pause happened. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The next exercise's name is read here only for the spoken cue when moving forward.
        ejercicio = Dia06.ejercicio08;
        desc = Dia06.desc08;
        gif = Dia06.gif08;
        video = Dia06.video08;
        ejercicioNext=  Dia06.ejercicio09;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Final copies let the anonymous info listener capture the values it sends to the detail
        // screen.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView myimage = view.findViewById(R.id.ejer8);
        myimage.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels through the existing layout params, and it takes effect at
        // the first layout pass, which has not run yet.
        myimage.getLayoutParams().height = 100;

        LinearLayout info =  view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown as well as the animation. Only a
                // tap on continue resumes it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a plain integer. The value is in
        // seconds, as the times-1000 conversion below shows.
        duration= Integer.parseInt(Dia06.timeSerie);

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resuming builds a new timer from timeRemaining rather than reusing the old one,
                // because the old one cancelled itself when it saw a flag. Both flags are cleared
                // first so the new timer's first tick is not cancelled too.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Time left as a percent of the full length. With duration 30, 15000
                            // ms left gives 15000 / 300 = 50, and the start gives 30000 / 300 =
                            // 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling here, on the next tick rather than at pause time, leaves
                            // timeRemaining at the last running value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String mssg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mssg);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String mssg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mssg);
                }
                isPaused = true;
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the running timer on its next tick, so it never reaches
                // onFinish and loads a second fragment after this one is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mssg = getResources().getString(R.string.pausa);
                    String mssg2 = ejercicio;
                    // The pausa string and the exercise name are joined with no separator added
                    // here.
                    ttsManager.initQueue(mssg+mssg2);
                }
                loadFragment(new P8());
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mssg = getResources().getString(R.string.pausa);
                    String mssg2 = ejercicioNext;
                    ttsManager.initQueue(mssg+mssg2);
                }
                loadFragment(new P9());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees reverses its fill direction, so the falling progress value
        // empties it from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // The click listeners above use ttsManager, which is only assigned here. That works
        // because no click can arrive before onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());




        long durationInMillis = duration * 1000;

        // The first countdown starts as soon as the view is built, without waiting for a tap, and
        // uses the same tick logic as the resume timer.
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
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

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();
        
        return view;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, and nothing clears the flag on return, so the
        // timer stays stopped until continue is tapped.
        isPaused = true;
    }


    /**
     * Called by whichever timer runs out. It empties the bar, plays the whistle, announces the
     * next exercise, then loads P9, the same target as the right button.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String mssg = getResources().getString(R.string.pausa);
            String mssg2 = ejercicioNext;
            ttsManager.initQueue(mssg+mssg2);
        }
        loadFragment(new P9());
    }


    /**
     * Replaces whatever fills content_main without a back stack entry, so Back does not return to
     * this step. getActivity() is null once the fragment is detached, so this must only run while
     * it is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }


}
