/*
 * Shows the last exercise of the sequence: exercise 15's title, description, GIF and video from
 * M03Act, with a countdown of M03Act.timeSerie seconds. The countdown and the resume, pause, info
 * and back buttons coordinate only through isPaused, isCanceled and timeRemaining. A timer that
 * sees a flag set cancels itself on its next tick, and resume starts a new timer from the saved
 * remainder. No forward button is shown. When time runs out, the screen shows and optionally
 * speaks the end text, then replaces itself with an MFinal fragment. Back reloads P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.M03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.workout.MFinal;

public class M15 extends Fragment {
    /**
     * Exercise values copied from M03Act. No next title is kept, because this screen has no
     * following exercise.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back and onPause. The running timer cancels itself on the tick after it
     * is set.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back button and cleared by resume.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by an unpaused tick, in milliseconds. A resume timer starts
     * from this value, which is 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Length of the exercise in seconds, from M03Act.timeSerie.
     */
    private int duration;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M03Act.ejercicio15;
        desc = M03Act.desc15;
        gif = M03Act.gif15;
        video = M03Act.video15;

        final TextView textExercise = (TextView) view.findViewById(R.id.titulo);
        textExercise.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the gif value, and the animation is toggled separately by the lifecycle
        // methods and buttons.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Captured by the info listener as Intent extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g =gif;
        final String v =video;

        //HERRAMIENTA
        ImageView imgView = (ImageView) view.findViewById(R.id.ejer15);
        imgView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imgView.getLayoutParams();
        // Sets the tool icon to 100 pixels tall through its layout params.
        params.height = 100;

        LinearLayout infoBt = (LinearLayout) view.findViewById(R.id.info);
        infoBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen is opened with the animation and timer both halted. Nothing
                // restarts them on return except resume.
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

        // "voz" gates spoken cues and "pito" gates the whistle, and both default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Countdown regressive timer
        duration = Integer.parseInt(M03Act.timeSerie);
        // timeSerie must be an integer string, or Integer.parseInt throws NumberFormatException.
        // The duration also feeds the progress divisor.
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A paused timer has cancelled itself already, so a new one is built from
                // timeRemaining after both flags are cleared.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            //SETEA PROGRESO
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The value is the percentage of time remaining. With duration 60 and
                            // 45000 ms left, it is 45000 / 600 = 75.
                            progressBar.setProgress(progress);
                            //PAUSAR
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The stop takes effect here, on the first tick after a flag is
                            // raised, leaving timeRemaining at its last running value.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.pausa);
                    // Back announces this screen's own exercise, then reloads P15.
                    String foll = ejercicio;
                    ttsManager.initQueue(text + foll);
                }
                loadFragment(new P15());
            }
        });

        // Last exercise: no next button
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setVisibility(View.GONE);
        //CAMBIO PROGRESO
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar empties from the other side as progress goes from 100 to
        // 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // ttsManager, progressBar and textView are assigned here, after the listeners but before
        // any listener or tick can run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, 40 seconds gives 40000 ms, ticking every 100 ms.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;
        // This timer's tick logic matches the resume timer's, so the label, the bar and
        // timeRemaining stay consistent whichever timer is running.
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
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
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation runs only between onStart and onStop.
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
        // Pausing the fragment also stops the countdown until the resume button is pressed.
        isPaused = true;
    }

    /**
     * Because this is the last exercise, the finish path zeroes the bar, shows the end text, stops
     * the GIF, optionally whistles and speaks the end text, then hands over to MFinal.
     */
    private void onCountdownFinish() {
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

    public void loadFragment(Fragment fragment) {
        // Replaces the content of the host activity's content_main. It needs an attached fragment,
        // because getActivity() is dereferenced.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
