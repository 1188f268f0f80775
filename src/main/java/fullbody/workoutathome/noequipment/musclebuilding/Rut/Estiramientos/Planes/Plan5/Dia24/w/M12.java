/*
 * Handles the timed screen for exercise 12 of Dia24. It loads this exercise's name, description,
 * GIF and video from Dia24's static fields, displays them and immediately counts down
 * Dia24.timeSerie seconds. Pausing, leaving and navigating work through the shared isPaused and
 * isCanceled flags, which make a running timer cancel itself on its next tick. timeRemaining holds
 * the last unpaused value so continue can start from it. A completed countdown goes through
 * onCountdownFinish to P13, and the arrows jump to P12 or P13.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.p.P13;

public class M12 extends Fragment {

    /**
     * Assigned from Dia24 in onCreateView; ejercicioNext is spoken on the way to P13.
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
     * Checked on each tick of whichever timer is running; once either is true, that timer cancels
     * itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the most recent unpaused tick, starting at 0; the continue
     * button resumes from this value.
     */
    private long timeRemaining = 0;
    /**
     * Seconds per set from Dia24.timeSerie, used for the start time and the progress divisor.
     */
    private int duration;

    public M12() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia24.ejercicio12;
        desc = Dia24.desc12;
        gif = Dia24.gif12;
        video = Dia24.video12;
        ejercicioNext = Dia24.ejercicio13;

        final TextView ejercicio_tv = (TextView) rootView.findViewById(R.id.titulo);
        ejercicio_tv.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif)
                .into(gifImageView);
        // Final captures of the exercise data, handed to the detail activity as extras.
        final String titulo = ejercicio;
        final String desc_mp = desc;
        final String gif_mp = gif;
        final String video_mp = video;

        //Recurso de imagen, sin animaciones.
        ImageView iv = (ImageView) rootView.findViewById(R.id.ejer12);
        iv.setImageResource(R.drawable.ic_tool_8);
        iv.getLayoutParams().height = 100;//In Pixels

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        // Info stops the GIF and pauses the countdown before launching the detail activity; the
        // timer ends on its next tick and resuming needs the continue button.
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

        // Both "voz" and "pito" default to true, so the cues stay enabled unless stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException when timeSerie does not hold an integer.
        duration = Integer.parseInt(Dia24.timeSerie);

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        // Resumes the set: both flags are reset and a new timer starts from timeRemaining, not
        // from the full duration.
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
        // The flag alone stops counting: the next tick cancels the timer and timeRemaining keeps
        // the last shown value.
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
        // The cancel flag is set before the swap so the old timer cannot later call
        // onCountdownFinish and load P13 over P12.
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
                loadFragment(new P12());
            }
        });

        ImageView rightExercise = (ImageView)
                rootView.findViewById(R.id.right);
        // Stops like the left arrow, then speaks the next exercise and loads P13, the same
        // destination as a finished countdown.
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
                loadFragment(new P13());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180 degree rotation flips the direction in which the bar fills and drains.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // The handlers above cannot run until onCreateView returns, so ttsManager exists before
        // any of them uses it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The int product is widened to long; 20 seconds becomes 20000 ms.
        long milliseconds = duration * 1000;
        // The first timer counts down the whole set with a 100 ms tick.
        new CountDownTimer(milliseconds, 100) {
            public void onTick(long remaining) {
                if (!isPaused && !isCanceled) {
                    // The division drops the fraction, so 9999 ms displays as 9.
                    textView.setText("" + remaining / 1000);
                    // remaining / (duration * 10) gives a 0–100 value: a 20 second set shows 100
                    // at 20000 ms, 50 at 10000 and 0 below 200.
                    int progress = (int) (remaining / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = remaining;
                }else{
                    // Pause, info and the arrows end this timer by this self-cancel; continue
                    // creates a new timer rather than restarting this one.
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
        // Only the animation resumes here; counting waits for continue.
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
        // Moving to the background, as when the detail activity opens, pauses the countdown
        // through the shared flag.
        isPaused = true;
    }

    /**
     * Runs when a countdown ends without being cancelled: it empties the bar, plays the whistle if
     * "pito" is set, speaks the next exercise if "voz" is set, and shows P13.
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

        loadFragment(new P13());
    }

    /**
     * Puts the given fragment into the content_main container in place of the current one and
     * commits; it needs the fragment attached so getActivity() is available.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
