/*
 * Runs one timed exercise screen. It shows the exercise name and GIF taken from the ...13 static
 * fields of Dia05ActTime, then counts down Dia05ActTime.timeSerie seconds with a CountDownTimer
 * that ticks every 100 ms and updates a text counter and a progress bar. The timers and the button
 * handlers share isPaused, isCanceled and timeRemaining: pausing sets a flag that the timer reads
 * on its next tick, and resuming starts a new timer from timeRemaining. When the countdown ends,
 * or the left or right button is pressed, the fragment can whistle or speak through TTSManager and
 * then replaces itself in R.id.content_main with P13 or P14.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M13 extends Fragment {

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
     * Set by pause, info, left, right and onPause. A running timer cancels itself on the first
     * tick that finds this flag or isCanceled true.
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
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads exercise slot 13 from the static fields of Dia05ActTime. The name of slot 14 is
        // kept only for the spoken announcement.
        ejercicio = Dia05ActTime.ejercicio13;
        desc = Dia05ActTime.desc13;
        gif = Dia05ActTime.gif13;
        video = Dia05ActTime.video13;
        ejercicioNext = Dia05ActTime.ejercicio14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the gif string. Playback is started and stopped separately by
        // the lifecycle methods and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        ImageView ejer13 = view.findViewById(R.id.ejer13);
        // Highlights this exercise's own icon with ic_tool_8 and a layout height of 100 pixels.
        // M14 and M15 do the same with ejer14 and ejer15.
        ejer13.setImageResource(R.drawable.ic_tool_8);
        ejer13.getLayoutParams().height = 100;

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

                // Opening the details screen pauses the countdown. The timer cancels on its next
                // tick, and it only resumes when continuar is pressed after returning.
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
                // at 12400 ms, this timer counts 12400 down to 0 and then calls onCountdownFinish.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled){
                            String time = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(time);

                            // Gives the percentage of time left. With duration 30 the total is
                            // 30000 ms and the divisor is 300, so 15000 ms left gives 50 and the
                            // start gives 100.
                            int oneFivePercentOfTime = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(oneFivePercentOfTime);

                            // Only unpaused ticks record the remaining time, so after a pause this
                            // holds the value from the last tick before the pause.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Once paused or canceled, the timer stops instead of counting on.
                            // That is why resuming has to build a new timer.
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
                // of running on to onCountdownFinish after the fragment has been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.pausa);
                    String name = ejercicio;
                    // Speaks the pausa string directly followed by the current exercise name, with
                    // nothing between them.
                    ttsManager.initQueue(text + name);
                }
                // Left speaks this exercise's name and loads P13; right speaks the next exercise's
                // name and loads P14.
                loadFragment(new P13());
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.pausa);
                    String name = ejercicioNext;
                    ttsManager.initQueue(text + name);
                }
                loadFragment(new P14());
            }
        });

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
        // Empties the bar first. It then whistles if pito is on (default on), announces the next
        // exercise if voz is on, and moves on to P14.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)){
            String text = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            ttsManager.initQueue(text + name);
        }

        loadFragment(new P14());
    }

    /**
     * Replaces the fragment held in R.id.content_main of the host activity. getActivity() must be
     * non-null, so this only works while the fragment is attached. No back-stack entry is added,
     * so Back does not return here.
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
