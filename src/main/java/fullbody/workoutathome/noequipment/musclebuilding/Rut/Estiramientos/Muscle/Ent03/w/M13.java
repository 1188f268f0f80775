/*
 * Runs one timed exercise screen. It reads exercise 13's title, description, GIF and video from
 * static fields of M03Act, shows the title and animated GIF, and starts a countdown of
 * M03Act.timeSerie seconds. The initial timer, the resume timer and the pause, info and navigation
 * buttons all share isPaused, isCanceled and timeRemaining. A running timer checks the flags on
 * each tick and cancels itself once either is set, which leaves timeRemaining ready for a later
 * resume. When time runs out, or the back or forward button is pressed, optional sound cues play
 * and the fragment swaps itself out of content_main for a new P13 or P14 fragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.p.P14;

public class M13 extends Fragment {
    /**
     * Exercise values are copied from M03Act in onCreateView. ejercicioNext is the title of
     * exercise 14, which is spoken on the forward path.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, forward and onPause. A running timer notices it on its next tick
     * and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons, and cleared again only by the resume button.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. The resume button starts a fresh
     * timer from this value, and it stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Exercise length in seconds, parsed from M03Act.timeSerie.
     */
    private int duration;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M03Act.ejercicio13;
        desc = M03Act.desc13;
        gif = M03Act.gif13;
        video = M03Act.video13;
        ejercicioNext = M03Act.ejercicio14;

        final TextView textExercise = (TextView) view.findViewById(R.id.titulo);
        textExercise.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the gif value into the view. Its animation is then toggled by the lifecycle
        // methods and the buttons.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies captured by the info listener and passed on as Intent extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g =gif;
        final String v =video;

        //HERRAMIENTA
        ImageView imgView = (ImageView) view.findViewById(R.id.ejer13);
        imgView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imgView.getLayoutParams();
        // Sets the tool icon's height in pixels on its existing layout params.
        params.height = 100;

        LinearLayout infoBt = (LinearLayout) view.findViewById(R.id.info);
        infoBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the animation and pauses the countdown. Neither
                // is resumed automatically on return.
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

        // The "voz" key gates every TTS cue and the "pito" key gates the whistle. Both default to
        // true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Countdown regressive timer
        duration = Integer.parseInt(M03Act.timeSerie);
        // The duration parsed above must be a whole number of seconds, because Integer.parseInt
        // throws NumberFormatException otherwise. The progress formula also divides by duration *
        // 10.
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A paused timer has already cancelled itself, so resuming clears both flags and
                // starts a new timer from timeRemaining.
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
                            // Progress is the percentage of time left. With duration 30 and 15000
                            // ms left, it is 15000 / (30 * 10) = 50.
                            progressBar.setProgress(progress);
                            //PAUSAR
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausing never stops a timer directly. The first tick after a flag is
                            // set lands here and cancels it, so timeRemaining keeps the last
                            // running value.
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
                    // The back path announces this screen's own exercise, not the previous one,
                    // before loading P13.
                    String foll = ejercicio;
                    ttsManager.initQueue(text + foll);
                }
                loadFragment(new P13());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the current timer cancel on its next tick instead of
                // reaching onCountdownFinish after the screen has changed.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.pausa);
                    String foll = ejercicioNext;
                    ttsManager.initQueue(text + foll);
                }
                loadFragment(new P14());
            }
        });

        //CAMBIO PROGRESO
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is turned half a turn, so it drains from the opposite side as progress falls
        // from 100 to 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // ttsManager is created after the listeners are attached. Listeners only run after
        // onCreateView returns, so it is set by then, and progressBar and textView are likewise
        // assigned before any tick.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // With duration 30 this gives 30000 ms, ticking every 100 ms.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;
        // The initial timer's tick body is the same as the resume timer's, so the display, the bar
        // and timeRemaining update the same way whichever timer runs.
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
        // The GIF animates only while the fragment is started.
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
        // Leaving the foreground pauses the countdown. Only the resume button clears isPaused
        // again.
        isPaused = true;
    }

    /**
     * Whichever timer reaches its end calls this. It zeroes the bar, plays the optional whistle
     * and the spoken name of the next exercise, then moves on to P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)){
            String text = getResources().getString(R.string.pausa);
            String foll = ejercicioNext;
            ttsManager.initQueue(text + foll);
        }
        loadFragment(new P14());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills the host activity's content_main. The fragment must still be
        // attached, because getActivity() is dereferenced.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
