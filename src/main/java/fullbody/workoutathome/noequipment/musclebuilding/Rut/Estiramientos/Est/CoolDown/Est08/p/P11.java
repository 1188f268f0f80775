/*
 * Shows the pause before cool-down stretch 11 and counts it down. The screen fills in from static
 * CoolEnt08 fields for exercise 11, and exercise 10's name is spoken if the user goes back. One
 * CountDownTimer starts in onCreateView with timePause seconds and ticks every 100 ms, writing the
 * remaining time to the text, the progress bar and timeRemaining. Every control that interrupts
 * the rest sets isPaused or isCanceled, and the timer checks these on each tick and cancels.
 * Continue builds a replacement timer from the saved remainder. Finishing moves on to M11, right
 * skips to M11, and left returns to M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.CoolEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.w.M11;

public class P11 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Seconds of rest from CoolEnt08.timePause; the progress computation divides by duration * 10.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * These flags are the only link between the handlers and the timers. Setting either one stops
     * whichever timer is running on its next 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    String ejercicioName, ejercicio0Name, ejercicioVideo, ejercicioGif, ejercicioDesc;
    /**
     * Updated only on unpaused ticks, so it keeps the last remainder for continue to resume from.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Exercise 10 is the previous step and exercise 11 the one this pause leads into.
        ejercicio0Name = CoolEnt08.ejercicio10;
        ejercicioName = CoolEnt08.ejercicio11;
        ejercicioDesc = CoolEnt08.desc11;
        ejercicioVideo = CoolEnt08.video11;
        ejercicioGif = CoolEnt08.gif11;
        //Initialize Views
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif into the view; starting and stopping the animation is done
        // separately through GifImageView calls.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView videoShow = rootView.findViewById(R.id.ejer11);
        videoShow.setImageResource(R.drawable.ic_ejercicios);
        videoShow.setColorFilter(ContextCompat.getColor (getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // 100 here is pixels, not dp, because it is written straight into the layout params.
        videoShow.getLayoutParams().height = 100;

        // Copies taken at creation time and captured by the anonymous click listener below.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout nuevoJuego = rootView.findViewById(R.id.info);
        nuevoJuego.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                // Pausing first keeps the rest timer from expiring and replacing the fragment
                // while the detail activity is in front.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //Initialize SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Initialize Views
        duration = Integer.parseInt(CoolEnt08.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar so it visually drains the other way.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        //Initialize TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Initialize CountDownTimer
        final long millisInFuture_3 = duration * 1000;

        ImageView pausar = rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The pause announcement is queued only when the "voz" preference, which defaults
                // to true, is enabled.
                if(sharedPref.getBoolean("voz", true)){
                    String textSN = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textSN);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before navigating so the live timer cancels on its next
                // tick.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                //Load M10
                loadFragment(new M10());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                //Load M11
                loadFragment(new M11());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true))
                {
                    String textSN = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textSN);
                }
                // Resetting the flags is needed because the new timer's onTick cancels immediately
                // if either flag is still set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed countdown is the remainder from the last unpaused tick, e.g. 12400
                // ms, not the full duration.
                final long millisInFuture = timeRemaining;
                final long countDownInterval = 100;

                new CountDownTimer(millisInFuture, countDownInterval){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            //Display UI
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Time left as a share of the full rest: 30 s total and 12400 ms left
                            // gives 12400 / 300 = 41.
                            progressBar.setProgress((int)(millisUntilFinished/(duration*10)));
                            timeRemaining = millisUntilFinished;
                        }else {
                            // cancel() is reached whenever a flag was set, which is how pause,
                            // info, left, right and onPause stop this timer.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        //Load M11
                        loadFragment(new M11());
                    }
                }.start();
            }
        });


        //CountDownTimer
        new CountDownTimer(millisInFuture_3, 100){
            @Override
            public void onTick(long millisUntilFinished) {
                // The first timer runs from view creation without waiting for any user action.
                if(!isPaused && !isCanceled) {
                    //Display UI
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    progressBar.setProgress((int)(millisUntilFinished/(duration*10)));
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                //Play Whistle Sound
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                //Play TTS
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                //Set ProgressBar Progress to 0
                progressBar.setProgress(0);
                //Load M11
                loadFragment(new M11());
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts on every onStart, independent of the timer's paused state.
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
        // Marks the countdown paused so it cancels itself at the next tick; returning to the
        // fragment does not restart it.
        isPaused = true;
    }

    /**
     * Replaces whatever is in R.id.content_main with the given fragment; getActivity() must be
     * non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment mFragment) {
        FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.replace(R.id.content_main, mFragment);
        mFragmentTransaction.commit();
    }
}
