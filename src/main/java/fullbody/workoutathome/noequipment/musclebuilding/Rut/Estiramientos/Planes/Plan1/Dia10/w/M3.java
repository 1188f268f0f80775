/*
 * Runs the third exercise of the Dia10 set as a timed screen. It copies name, description,
 * animation and video from Dia10's static fields, shows the animation through Glide, and counts
 * down Dia10.timeSerie seconds with a text counter and a progress bar refreshed every 100 ms.
 * Pausing works through the isPaused and isCanceled flags: a running timer reads them on each tick
 * and cancels itself, and timeRemaining holds the last ticked value so continue can start a fresh
 * timer from it. The left arrow leads to P3; the right arrow and the natural end lead to P4,
 * announced by voice and whistle when the "voz" and "pito" preferences allow.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.p.P4;

public class M3 extends Fragment {

    /**
     * Seconds per exercise from Dia10.timeSerie; it sets the initial timer length and is the
     * divisor base for the progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Checked by each timer on every tick; true makes that timer cancel itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Last remaining time seen by a tick, in ms; continue restarts from it, and it is 0 before any
     * tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Fixed to the third Dia10 entries at view creation; ejercicioNext holds the fourth name
        // for the outgoing announcement.
        ejercicio = Dia10.ejercicio03;
        desc = Dia10.desc03;
        gif = Dia10.gif03;
        video = Dia10.video03;
        ejercicioNext = Dia10.ejercicio04;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info button's listener.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // Tool
        ImageView ejerTool = rootView.findViewById(R.id.ejer3);
        ejerTool.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = ejerTool.getLayoutParams();
        // The value is raw pixels applied to the existing params object.
        layoutParams.height = 100;

        LinearLayout infoBtn = rootView.findViewById(R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing before leaving for the detail screen keeps the exercise from running out
                // in the background.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw here, while the view is being created.
        duration = Integer.parseInt(Dia10.timeSerie);

        ImageView start = rootView.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Cleared first so the new timer is not cancelled by its own first tick.
                isPaused = false;
                isCanceled = false;

                // Start Timer
                long timerDurationMillis = timeRemaining;
                new CountDownTimer(timerDurationMillis, 100) {
                    public void onTick(long millisUntilFinished) {

                        // The check happens per tick, so a pause takes effect on the next tick and
                        // the display freezes at its last values.
                        if(isPaused || isCanceled){
                            cancel();
                        }else{
                            // Update TextView with remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update ProgressBar with the percentage of remaining time
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken only when "voz" is true, its default when unset.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String exec = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(exec);
                }
            }
        });

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String exec = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(exec);
                }
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags keeps this timer from later firing onCountdownFinish after
                // navigation.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String aus = getResources().getString(R.string.pausa);
                    // Announces the pause string plus this exercise's own name, then shows P3.
                    String exec = ejercicio;
                    ttsManager.initQueue(aus + exec);
                }
                loadFragment(new P3());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String aus = getResources().getString(R.string.pausa);
                    // Same announcement and destination as a finished countdown, so skipping ahead
                    // behaves like completing the exercise.
                    String exec = ejercicioNext;
                    ttsManager.initQueue(aus + exec);
                }
                loadFragment(new P4());
            }
        });

        // Must be assigned before the first timer below starts, since its ticks update these
        // views.
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so it drains from the other side.
        progressBar.setRotation(180);
        // Find TextView for countdown
        textView = rootView.findViewById(R.id.timer);

        // Built inside onCreateView after the listeners are set, so it exists before any click can
        // reach them.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start Timer
        long timerDurationMillis = duration * 1000;
        new CountDownTimer(timerDurationMillis, 100) {
            public void onTick(long millisUntilFinished) {

                if(isPaused || isCanceled){
                    cancel();
                }else{
                    // Update TextView with remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update ProgressBar with the percentage of remaining time
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation resumes, but the timer does not if onPause had stopped it.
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
        // Makes the active timer cancel on its next tick when the fragment leaves the foreground.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Sets the bar to empty rather than keeping the last tick's value.
        progressBar.setProgress(0);
        // The whistle plays unless "pito" has been saved as false.
        boolean pitoEnabled = sharedPref.getBoolean("pito", true);
        if (pitoEnabled) {
            SoundPool.playWhistle(getContext());
        }
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String aus = getResources().getString(R.string.pausa);
            String exec = ejercicioNext;
            ttsManager.initQueue(aus + exec);
        }
        loadFragment(new P4());
    }

    /**
     * Swaps the content_main fragment; needs an attached activity, since getActivity() is not
     * checked.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
