/*
 * Runs a timed exercise screen that has no following exercise. It shows the name, GIF and
 * countdown of the exercise held in the 15 fields of WEnt08, and when time runs out it hands over
 * to MFinal. onCreateView reads that data, wires the info, play, pause and back controls, hides
 * next, and starts a countdown of WEnt08.timeSerie seconds. The timers, buttons and lifecycle
 * callbacks share isPaused, isCanceled and timeRemaining: a set flag makes a running timer cancel
 * itself on its next tick, and play starts a new timer from the last remaining time. On finish the
 * screen shows the end text and can speak it and whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.w;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.WEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.exercises.MFinal;

public class M15 extends Fragment {

    private TTSManager ttsManager = null;
    String gif, video, ejercicio, desc;

    private SharedPreferences sharedPref;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds from WEnt08.timeSerie. The progress formula always divides by
     * this full length, even in timers restarted by play.
     */
    private int duration;
    private GifImageView gifImageView;

    private boolean isPaused = false;
    /**
     * Set with isPaused only by back, so the countdown of the replaced screen cancels itself; play
     * clears both flags again.
     */
    private boolean isCanceled = false;
    /**
     * Most recent tick value in milliseconds, where play's new timer begins. It remains 0 until
     * the first tick.
     */
    private long timeRemaining = 0;

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads static fields of WEnt08, which must already be filled when this view is created.
        // No next exercise name is read, since none is announced.
        ejercicio = WEnt08.ejercicio15;
        desc = WEnt08.desc15;
        gif = WEnt08.gif15;
        video = WEnt08.video15;


        final TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titulodetalle = ejercicio;
        final String descdetalle = desc;
        final String gifdetalle = gif;
        final String videodetalle = video;


        ImageView icono = root.findViewById(R.id.ejer15);
        icono.setImageResource(R.drawable.ic_tool_8);
        icono.getLayoutParams().height = 100 ;

        LinearLayout detalles = root.findViewById(R.id.info);
        detalles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Opening the details pauses both the animation and the countdown. On return,
                // onStart resumes only the GIF, so play is needed to continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulodetalle);
                intent.putExtra("desc", descdetalle);
                intent.putExtra("gif", gifdetalle);
                intent.putExtra("video", videodetalle);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeSerie = WEnt08.timeSerie;
        // Throws NumberFormatException for a non-numeric timeSerie, so no countdown is started.
        int timeSerieInt = Integer.parseInt(timeSerie);
        duration = timeSerieInt;


        ImageView play = root.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                // Clearing the flags first keeps the new timer's first tick from seeing them set
                // and cancelling it at once.
                isPaused = false;
                isCanceled = false;
                // Picks up at the last tick rather than the full length: stopped at 5600 ms left,
                // the new timer runs from 5600.
                long durationInMillis = timeRemaining;

                new CountDownTimer(durationInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Time left as a 0..100 share of the full duration. With duration 40,
                        // 10000 ms gives 10000 / (40 * 10) = 25.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {

                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    Resources re1s = getResources();
                    String text = re1s.getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res1 = getResources();
                    String text = res1.getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only the flag changes, so timeRemaining keeps the last tick's value for play.
                isPaused = true;
            }
        });

        ImageView back = root.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags before navigating makes this screen's countdown cancel itself
                // on its next tick instead of running on after the replacement.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res1 = getResources();
                    String text = res1.getString(R.string.pausa);
                    String ej = ejercicio;
                    ttsManager.initQueue(text + ej);
                }

                // Back returns to P15 and announces this exercise's name.
                Fragment nextFragment = new P15();
                loadFragment(nextFragment);
            }
        });

        // Last exercise of the routine: there is no next one
        ImageView next = root.findViewById(R.id.right);
        next.setVisibility(View.GONE);

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int durationInSeconds = duration;
        long durationInMillis = durationInSeconds * 1000;

        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return root;
    }

    @Override
    public void onStart(){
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
        // Stops the countdown whenever the fragment leaves the foreground, for example while
        // DetailActCls is shown.
        isPaused = true;
    }

    /**
     * Shared end point of the first timer and of every timer started by play. Unlike a mid-routine
     * step, it ends the sequence instead of naming a next exercise.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        // The timer text is replaced with the end string, so the final screen state reads as
        // finished rather than showing 0.
        textView.setText(R.string.end);

        // The animation is stopped because nothing follows on this screen.
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            Resources res1 = getResources();
            // Speaks only the end string; there is no next exercise name to append.
            String text = res1.getString(R.string.end);
            ttsManager.initQueue(text);
        }

        // Completion always leads to MFinal, the only forward path now that next is hidden.
        Fragment nextFragment = new MFinal();
        loadFragment(nextFragment);
    }

    /**
     * Puts the given fragment into R.id.content_main with no back-stack entry. It relies on
     * getActivity(), so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
