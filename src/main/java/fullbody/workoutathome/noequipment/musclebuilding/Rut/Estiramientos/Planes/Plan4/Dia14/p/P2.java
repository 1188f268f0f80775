/*
 * Runs the rest countdown before the second exercise of day 14. It previews that exercise's name
 * and animation from the static fields of Dia14, then moves on to M2 when the time runs out.
 * onCreateView wires every button and starts a countdown whose ticks update the number and the
 * progress bar and save the remaining milliseconds in timeRemaining. Pausing, opening details,
 * navigating, or the fragment's own onPause only set isPaused or isCanceled, and the running timer
 * cancels itself on its next tick. Continue starts a fresh timer from timeRemaining, so resuming
 * keeps the time already counted down.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.w.M2;

public class P2 extends Fragment {


    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is spoken when going back; the other four describe the upcoming exercise and
     * are passed to the detail screen.
     */
    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;
    private TTSManager ttsManager = null;
    /**
     * Read by both timers on every tick; setting either flag is the only way the countdown is
     * halted.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a tick, in milliseconds; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0L;

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //Anterior ejercicio name
        ejercicio0Name = Dia14.ejercicio01;
        //Next Ejercicio Name
        ejercicioName = Dia14.ejercicio02;
        ejercicioDesc = Dia14.desc02;
        ejercicioGif = Dia14.gif02;
        ejercicioVideo = Dia14.video02;
        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView imgEjercicio = view.findViewById(R.id.ejer2);
        imgEjercicio.setImageResource(R.drawable.ic_ejercicios);
        // Tints the second icon of the exercise strip to mark this position; the height of 100 is
        // in pixels.
        imgEjercicio.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imgEjercicio.getLayoutParams().height = 100;

        // Copies captured by the info listener, fixed at the values read from Dia14 when the view
        // is built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening details also pauses the countdown, and it stays paused after returning
                // until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);
            }
        });

        ((TextView)view.findViewById(R.id.textPausa)).setText(R.string.preparate);


        sharedPref =  PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in seconds, parsed from text; a non-numeric value throws
        // NumberFormatException before the view is returned.
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Drawn rotated so that as the value falls from 100 to 0 the bar empties from the other
        // end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        final long millis = duration * 1000;

        ((ImageView)view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts play unless the "voz" preference has been set false.
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ((ImageView)view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so a running timer cancels instead of later finishing and
                // loading M2 over the new fragment.
                isCanceled = true; // Indicate that CountDownTimer is canceled
                if(sharedPref.getBoolean("voz",true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Back goes to M1 and announces the previous exercise.
                loadFragment(new M1());

            }
        });

        ((ImageView)view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Indicate that CountDownTimer is canceled
                if(sharedPref.getBoolean("voz",true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skip goes straight to M2 and announces the exercise about to start.
                loadFragment(new M2());

            }
        });

        ((ImageView)view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer tick; the previous one already cancelled
                // itself.
                isPaused = false; // Indicate that CountDownTimer is not paused anymore
                isCanceled = false;

                // Resumes from the saved time; pausing at 12400 ms starts a new 12400 ms timer.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long seconds = millisUntilFinished / 1000;
                            String sss = String.valueOf(seconds);
                            textView.setText(sss);
                            // Percent of the full pause left: with duration 30 and 15000 ms left,
                            // 15000 / 300 = 50.
                            int prog = (int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(prog);
                            // Saved on each tick, so a pause leaves the latest value for continue.
                            timeRemaining = millisUntilFinished;
                        }
                    }


                    @Override
                    public void onFinish() {
                        // The resumed timer only navigates; the whistle and the spoken name come
                        // only from the first timer's onFinish.
                        loadFragment(new M2());

                    }
                }.start();
            }
        });

        // The initial countdown starts as soon as the view is built, before onCreateView returns.
        new CountDownTimer(millis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long seconds = millisUntilFinished / 1000;
                    String sss = String.valueOf(seconds);
                    textView.setText(sss);
                    int prog = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(prog);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Sets the bar empty, because the last tick may have left it above 0.
                progressBar.setProgress(0);
                loadFragment(new M2());

            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown needs continue.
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
        // Leaving the screen pauses the countdown, which keeps timeRemaining for continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // Replaces the content of content_main in the host activity; getActivity() is
        // dereferenced, so the fragment must be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
