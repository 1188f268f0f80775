/*
 * Drives the timed screen for exercise 11 of Dia24. The view is built from Dia24's static name,
 * description, GIF and video fields for this exercise, and a countdown of Dia24.timeSerie seconds
 * starts right away. Timers, buttons and lifecycle callbacks share isPaused and isCanceled, and
 * each tick cancels its own timer when either is true. The last unpaused remaining time is kept in
 * timeRemaining for the continue button. On a natural finish onCountdownFinish plays the cues and
 * loads P12, and the arrows load P11 or P12 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.p.P12;

public class M11 extends Fragment {

    /**
     * Taken from Dia24 when the view is created; ejercicioNext is announced before P12 is shown.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;

    /**
     * Read by every timer tick; setting either flag from a handler or lifecycle callback makes the
     * running timer cancel itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the latest unpaused tick, 0 before any tick has run; continue restarts
     * the countdown from here.
     */
    private long timeRemaining = 0;
    /**
     * Set seconds parsed from Dia24.timeSerie, used both for the start time and for the progress
     * scale.
     */
    private int duration;

    public M11() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia24.ejercicio11;
        desc = Dia24.desc11;
        gif = Dia24.gif11;
        video = Dia24.video11;
        ejercicioNext = Dia24.ejercicio12;

        final TextView ejercicio_tv = (TextView) rootView.findViewById(R.id.titulo);
        ejercicio_tv.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif)
                .into(gifImageView);
        // Final snapshots of the fields, sent as extras to the detail activity.
        final String titulo = ejercicio;
        final String desc_mp = desc;
        final String gif_mp = gif;
        final String video_mp = video;

        //Recurso de imagen, sin animaciones.
        ImageView iv = (ImageView) rootView.findViewById(R.id.ejer11);
        iv.setImageResource(R.drawable.ic_tool_8);
        iv.getLayoutParams().height = 100;//In Pixels

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        // Tapping info halts the GIF and pauses the countdown before opening the detail activity;
        // the timer is cancelled on its next tick and continue is needed to go on.
        info.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View v){
                //Stop animation GIF.
                gifImageView.stopAnimation();
                //Pausa
                isPaused = true;

                //Intent.
                Intent detailAct = new Intent(getContext(), DetailActCls.class);
                detailAct.putExtra("titulo", titulo);
                detailAct.putExtra("desc", desc_mp);
                detailAct.putExtra("gif", gif_mp);
                detailAct.putExtra("video", video_mp);
                startActivity(detailAct);
            }
        });

        // The "voz" and "pito" lookups default to true, so both cues are active until the
        // preference is stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timeSerie makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia24.timeSerie);

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        // Resume path: flags are cleared and a fresh timer counts down from timeRemaining, not
        // from the full set length.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long remaining) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + remaining / 1000);
                            int progress = (int) (remaining / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = remaining;
                        }else{
                            this.cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

            }
        });

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        // Pausing just raises the flag; the next tick cancels the timer, and timeRemaining keeps
        // the last displayed value.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                //sound
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });

        ImageView leftExercise = (ImageView) rootView.findViewById(R.id.left);
        // Raising isCanceled first keeps the old timer from reaching onCountdownFinish after P11
        // has replaced this screen.
        leftExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa
                            + ejercicio);
                }
                loadFragment(new P11());
            }
        });

        ImageView rightExercise = (ImageView)
                rootView.findViewById(R.id.right);
        // Same stop as the left arrow, but it announces the next exercise and loads P12, matching
        // where a finished countdown goes.
        rightExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa
                            + ejercicioNext);
                }
                loadFragment(new P12());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar fill and drain in the opposite direction.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Click handlers only fire after onCreateView returns, so ttsManager is initialised before
        // any of them can use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The seconds are multiplied as an int and then widened; 45 seconds gives 45000 ms.
        long milliseconds = duration * 1000;
        // The initial countdown starts with the full set length and a 100 ms tick.
        new CountDownTimer(milliseconds, 100) {
            public void onTick(long remaining) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates to whole seconds, so 2999 ms shows as 2.
                    textView.setText("" + remaining / 1000);
                    // Dividing by duration * 10 maps milliseconds onto 0–100: for a 45 second set,
                    // 45000 ms gives 100, 22500 gives 50 and anything under 450 gives 0.
                    int progress = (int) (remaining / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = remaining;
                }else{
                    // This is how a pause, info or arrow tap stops the timer; a stopped timer is
                    // not reused, because continue builds a new one.
                    this.cancel();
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
        // Restarts only the animation; the countdown stays paused until continue is tapped.
        gifImageView.startAnimation(); // Inicia la animación del GifImageView
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene la animacion del GifImageView
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene la animacion del GifImageView
        // Going to the background, such as when the detail activity opens, pauses the countdown
        // via the shared flag.
        isPaused = true;
    }

    /**
     * Called when a countdown ends without being cancelled: it clears the bar, plays the whistle
     * when "pito" is on, speaks the next exercise when "voz" is on, and shows P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        //sounds.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }

        loadFragment(new P12());
    }

    /**
     * Puts the given fragment into content_main in place of the current one and commits; it
     * depends on getActivity() returning the attached host.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
