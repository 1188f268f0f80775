/*
 * Runs the timed screen for exercise slot 15, the slot with no following exercise. It shows the
 * name and GIF from the ...15 fields of Dia05ActTime and counts down Dia05ActTime.timeSerie
 * seconds with a 100 ms CountDownTimer that drives a text counter and a progress bar. The timers
 * and the handlers share isPaused, isCanceled and timeRemaining: pausing sets a flag that the
 * timer reads on its next tick, and resuming starts a new timer from timeRemaining. The right
 * button is hidden; the left button goes to P15, and the end of the countdown shows and speaks the
 * end string before loading MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.exercise.MFinal;

public class M15 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per exercise, parsed in onCreateView. Both timers use it as the progress divisor
     * base, so it must be set before the first tick.
     */
    private int duration;
    /**
     * Set by pause, info, left and onPause. A running timer cancels itself on the first tick that
     * finds this flag or isCanceled true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused. The continuar handler
     * starts its new timer from this value.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String video;
    String gif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads slot 15 from Dia05ActTime. There is no next-exercise name here, because the finish
        // path speaks the end string instead.
        ejercicio = Dia05ActTime.ejercicio15;
        desc = Dia05ActTime.desc15;
        gif = Dia05ActTime.gif15;
        video = Dia05ActTime.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the gif string. Playback is started and stopped separately by
        // the lifecycle methods and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        ImageView ejer15 = view.findViewById(R.id.ejer15);
        // Highlights this exercise's own icon with ic_tool_8 and a layout height of 100 pixels, as
        // M13 and M14 do for their own ids.
        ejer15.setImageResource(R.drawable.ic_tool_8);
        ejer15.getLayoutParams().height = 100;

        // Final copies for the info listener, holding the values as they were when the view was
        // created.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Opening the details screen pauses the countdown. It only resumes when continuar
                // is pressed after returning.
                gifImageView.stopAnimation();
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
        // Must run before either timer is built, since both timers read duration. parseInt throws
        // if timeSerie is not a decimal integer.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);


        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Reanudar
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts; if they were not, its first
                // tick would see a flag set and cancel at once.
                isPaused = false;
                isCanceled = false;

                // Resumes with a fresh timer for the stored remainder. For example, after a pause
                // at 4700 ms, this timer counts 4700 down to 0 and then calls onCountdownFinish.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled){
                            String time = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(time);

                            // Gives the percentage of time left. With duration 45 the total is
                            // 45000 ms and the divisor is 450, so 9000 ms left gives 20 and the
                            // start gives 100.
                            int oneFivePercentOfTime = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(oneFivePercentOfTime);

                            // Only unpaused ticks record the remaining time, so after a pause this
                            // holds the value from the last tick before the pause.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Once paused or canceled, the timer stops instead of counting on, so
                            // resuming has to build a new timer.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken cues follow the voz preference, which counts as on when it has never been
                // set.
                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only the flag is set here. The running timer sees it on its next tick, at most
                // one 100 ms interval later.
                isPaused = true;
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Together with isPaused, this makes the old timer cancel on its next tick instead
                // of running on to onCountdownFinish and MFinal.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.pausa);
                    String name = ejercicio;
                    ttsManager.initQueue(text + name);
                }
                // Going back speaks the pausa string followed directly by this exercise's name,
                // then loads P15.
                loadFragment(new P15());
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        // There is no next exercise, so the forward button is removed from the layout. Finishing
        // the countdown is the only way this screen reaches MFinal.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation mirrors the bar, so it shrinks from the other end as the value falls from
        // 100 toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //Iniciar TTS
        ttsManager = new TTSManager();
        // Set up before the first timer starts, because onCountdownFinish and every button handler
        // call initQueue on it.
        ttsManager.init(getContext());

        // Starts the first countdown at the full duration in milliseconds, ticking every 100 ms,
        // with the same tick rules as the resume timer.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    String time = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(time);

                    int oneFivePercentOfTime = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(oneFivePercentOfTime);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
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
        super.onStart();
        // Only the GIF restarts here. A countdown stopped by onPause stays stopped until continuar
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
        // Leaving the foreground pauses the countdown through the shared flag, the same way the
        // pause button does, but with no spoken cue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Unlike M13 and M14, this also shows the end string in the counter and stops the GIF. It
        // speaks end instead of a next name and loads MFinal.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)){
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }

        loadFragment(new MFinal());
    }

    /**
     * Replaces the fragment held in R.id.content_main of the host activity. getActivity() must be
     * non-null, so this only works while the fragment is attached. No back-stack entry is added.
     */
    public void loadFragment(Fragment fragment) {
        //get reference to FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        //begin the transaction
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //replace the view id holder with new fragment
        transaction.replace(R.id.content_main,fragment);
        //commit the transaction
        transaction.commit();
    }
}
