/*
 * Runs one timed step of the Dia08 routine as a fragment. It shows exercise 10's name, animated
 * image and equipment icon, then counts down Dia08.timeSerie seconds on a label and a progress
 * bar. The fields isPaused, isCanceled and timeRemaining are shared by every timer and button
 * handler. Pause, the info panel and onPause set isPaused, so the running timer cancels itself on
 * its next tick. continuar then starts a fresh timer from the saved remaining time. When the
 * countdown ends, or the right arrow is tapped, the fragment swaps in P11; the left arrow swaps in
 * P10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.p.P11;

public class M10 extends Fragment{

    /**
     * Texts for this step, copied from Dia08's static fields in onCreateView; ejercicioNext is
     * only spoken, never displayed.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private ProgressBar progressBar;
    /**
     * Countdown length in whole seconds; it is also the base of the progress percentage.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Read by every running timer on each tick; while true, the timer cancels itself instead of
     * updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving by an arrow, and cleared only by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the screen; continuar restarts from this
     * value, and it stays 0 until that first tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

       View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

       // Exercise 10's data, plus exercise 11's name for the announcement made when moving on.
       ejercicio = Dia08.ejercicio10;
       desc = Dia08.desc10;
       gif = Dia08.gif10;
       video = Dia08.video10;
       ejercicioNext = Dia08.ejercicio11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final local copies captured by the info listener, holding the values read here.
        final String tit = ejercicio;
        final String dec = desc;
        final String gifc = gif;
        final String vid = video;
        ImageView equip = view.findViewById(R.id.ejer10);
        equip.setImageResource(R.drawable.ic_tool_8);
        int targetHeight = 100;
        // Sets only the height, in pixels, through the icon's existing layout params; the width
        // stays as the layout defines it.
        equip.getLayoutParams().height = targetHeight;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown before the detail activity covers this screen; the user
                // resumes with continuar.
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tit);
                intent.putExtra("desc", dec);
                intent.putExtra("gif", gifc);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        // Holds the "voz" (spoken prompts) and "pito" (whistle) switches, both treated as on when
        // unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number.
        duration = Integer.parseInt(Dia08.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts a new timer rather than reviving the old one, which cancelled itself on
                // its first tick after the pause.
                long time = timeRemaining;

                new CountDownTimer(time, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Percent of the full duration still left: millis / (duration * 10)
                            // equals millis * 100 / (duration * 1000). With duration 30 and 15000
                            // ms left, this gives 15000 / 300 = 50.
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
                }.start();
                // Spoken after the timer is started, so speech does not delay the countdown.
                if(sharedPref.getBoolean("voz",true)){
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter); }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)){
                    String phrase =getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(phrase);}
                isPaused = true;
            }
        });

        ImageView before = view.findViewById(R.id.left);
        before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make this fragment's timer cancel itself on its next tick instead of
                // writing into the replaced view.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String pausa =getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(pausa+ejer);}

                P10 fragment10 = new P10();
                loadFragment(fragment10);
            }
        });

        ImageView after = view.findViewById(R.id.right);
        after.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String pausa =getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(pausa+ejer);}

                P11 fragment11 = new P11();
                loadFragment(fragment11);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Mirrors the bar, so it shrinks toward the opposite side as the percentage falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Created after the listeners that use it but before the view is returned, so it exists
        // before any click or tick can reach them.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts as soon as the view is built; for example, a timeSerie of 30
        // gives 30000 ms.
        long mils = duration * 1000;
        new CountDownTimer(mils, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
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
        }.start();

        return  view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown resumes only through continuar.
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
        // Leaving the screen pauses the countdown, so it does not run or advance to P11 in the
        // background.
        isPaused=true;
    }

    private void onCountdownFinish() {
        // Empties the bar explicitly instead of relying on the value set by the last tick.
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz",true)){
            String pausa =getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(pausa+ejer);}

        P11 fragment11 = new P11();
        // Advances to P11 the same way the right arrow does, after the whistle and announcement.
        loadFragment(fragment11);
    }

    public void loadFragment(Fragment fragment)
    {
        // Replaces whatever occupies content_main in the host activity; no back-stack entry is
        // added, so Back does not return to this step.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
