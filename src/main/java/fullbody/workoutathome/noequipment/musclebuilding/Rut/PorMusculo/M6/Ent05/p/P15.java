/*
 * Shows a rest countdown for the exercise held in M6_5Activity's index-15 static fields, giving
 * its name, gif and info extras, and when time runs out it loads the M15 fragment. The previous
 * exercise's name is also read so the back button can announce it before loading M14. All values
 * come from M6_5Activity statics in onCreateView, so those must be filled first. Click handlers
 * set the shared isPaused and isCanceled flags, and each countdown polls them every 100 ms and
 * cancels itself once either is true. Continue resumes by starting a new timer from the saved
 * timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.M6_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.w.M15;

public class P15 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * True while the countdown should be halted; each timer tick checks it and cancels its timer
     * instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Raised by the navigation arrows so a running timer stops on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last active tick, used as the start of a resumed
     * countdown.
     */
    private long timeRemaining=0;
    /**
     * Seconds of rest; it also scales milliseconds to progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Name of exercise 14, spoken when the user steps back to M14.
        ejercicio0Name = M6_5Activity.ejercicio14;
        ejercicioName = M6_5Activity.ejercicio15;
        ejercicioDesc = M6_5Activity.desc15;
        ejercicioGif = M6_5Activity.gif15;
        ejercicioVideo = M6_5Activity.video15;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer15 = rootView.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This value is in pixels because layout params are set directly.
        ejer15.getLayoutParams().height = 100;

        // These copies are captured by the info listener and stay fixed after view creation.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif= ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info =  rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent nextActivity = new Intent(getContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", title);
                nextActivity.putExtra("desc", desc);
                nextActivity.putExtra("gif", gif);
                nextActivity.putExtra("video", video);
                startActivity(nextActivity);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must parse as a decimal integer, or Integer.parseInt throws NumberFormatException.
        duration = Integer.parseInt(M6_5Activity.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds in int arithmetic before being widened to long, so 45 gives
        // 45000.
        long timerDuration = duration*1000; // tiempo total del contador en milisegundos

        ImageView Pausa = rootView.findViewById(R.id.pausa);
        Pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is spoken unless the "voz" preference is false; when it is absent it
                // counts as true.
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));}
            }
        });

        ImageView Left = rootView.findViewById(R.id.left);
        Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    // Back announces the previous exercise, while Right announces this one.
                    ttsManager.initQueue(ejercicio0Name);}
                loadFragment(new M14());
            }
        });

        ImageView Right = rootView.findViewById(R.id.right);
        Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);}
                loadFragment(new M15());
            }
        });


        ImageView Continuar = rootView.findViewById(R.id.continuar);
        Continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));}
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from timeRemaining because the old timer cancelled itself once it saw
                // isPaused.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time onto 0–100: for duration 20, 8000 ms left gives
                            // 8000 / 200 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // Finishing after a resume only loads M15; the whistle and voice in the
                        // first timer's finish are not repeated.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // The initial countdown begins right after the view is built and covers the full duration
        // in 100 ms steps.
        new CountDownTimer(timerDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle plays unless "pito" is set to false.
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);}
                // Clears whatever value the last 100 ms tick left before moving on.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; isPaused stays set, so the countdown waits for Continue.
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
        // Pausing the fragment halts the countdown at its next tick, keeping timeRemaining for a
        // later resume.
        isPaused = true;
    }

    /**
     * Replaces whatever is in R.id.content_main with the given fragment; it needs an attached
     * activity because getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
