/*
 * Runs one timed exercise step. It reads exercise 05's name, text, GIF and video, plus the series
 * time, from static Dia03 fields, shows them, and counts the series down on a seconds label and a
 * progress bar. The pause, info, arrow and lifecycle paths share state with the running timer
 * through isPaused, isCanceled and timeRemaining: they set the flags, each tick reads them, and
 * continuar starts a fresh timer from timeRemaining. When the count ends, onCountdownFinish may
 * whistle and speak the next exercise, then loadFragment swaps in P6; the arrows swap in
 * Day03Step5Fragment or P6 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.w;

import android.content.Context;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.pause.Day03Step5Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.p.P6;

/**
 * One timed exercise screen: shows exercise 05 of Dia03, counts down its series time, and moves
 * back to Day03Step5Fragment or on to P6.
 */
public class M5 extends Fragment {

    /**
     * Seconds label. It is assigned late in onCreateView but before the first timer starts,
     * because every tick writes to it.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in whole seconds. It sets the first timer's length (duration*1000 ms) and
     * divides each tick's percent, so it must be nonzero.
     */
    private int duration;
    private TTSManager ttsManager=null;
    /**
     * Set by pause, info, both arrows and onPause. A running timer checks it on each tick and
     * calls cancel() instead of updating the screen.
     */
    private boolean isPaused=false;
    /**
     * Set only by the arrows, always together with isPaused; continuar clears both flags.
     */
    private boolean isCanceled=false;
    /**
     * Last millisUntilFinished written by a live tick, so a resumed timer starts where the old one
     * stopped. It stays 0 until the first tick, so a resume before any tick starts from 0 ms.
     */
    private long timeRemaining=0;
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    /**
     * Default preferences. The "voz" and "pito" keys are read with default true, so an unset key
     * means the sound is on.
     */
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, viewGroup, false);
        ejercicio=Dia03.ejercicio05;
        desc=Dia03.desc05;
        gif= Dia03.gif05;
        video= Dia03.video05;
        // The next exercise's name is kept only for the spoken line when moving on to P6.
        ejercicioNext= Dia03.ejercicio06;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the info click listener can capture them.
        final String titleText = ejercicio;
        final String descText = desc;
        final String pathGif = gif;
        final String pathVideoUrl= video;

        ImageView imgView = (ImageView) view.findViewById(R.id.ejer5);
        imgView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imgView.getLayoutParams();
        // Changes the height to the specified *pixels*
        params.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Info pauses the timer and GIF and opens DetailActCls with this exercise's extras. Coming
        // back does not resume the count; only continuar does.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", pathGif);
                intent.putExtra("video", pathVideoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number.
        duration=Integer.parseInt(Dia03.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Resume path: it clears both flags and starts a new timer for timeRemaining ms, so the
        // remaining time carries over from the timer that was cancelled.
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;

                long timeLeft = timeRemaining;
                new CountDownTimer(timeLeft, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused==false && isCanceled==false){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the series left: millis/(duration*1000)*100 reduces to
                            // millis/(duration*10). For example, 30 s with 15000 ms left gives
                            // 15000/300 = 50.
                            int progress = (int) (millisUntilFinished/ (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if(sharedPref.getBoolean("voz",true) == true){
                    String vprueba= getResources().getString(R.string.sn_weiter);
                    String vorstellung=vprueba;
                    ttsManager.initQueue(vorstellung);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Pause only raises isPaused. The live timer sees it at its next tick, and timeRemaining
        // keeps the last value shown, ready for continuar.
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true) == true){
                    String vprueba= getResources().getString(R.string.sn_pause);
                    String vorstellung=vprueba;
                    ttsManager.initQueue(vorstellung);
                }
                isPaused=true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap so the old timer stops updating and cancels
                // at its next tick.
                isPaused=true;
                isCanceled=true;
                if(sharedPref.getBoolean("voz",true) == true){
                    String vprueba= getResources().getString(R.string.pausa);
                    // The voice line uses this exercise's name even though the screen goes back to
                    // Day03Step5Fragment.
                    String vorstellung=vprueba+ejercicio;
                    ttsManager.initQueue(vorstellung);
                }
                loadFragment(new Day03Step5Fragment());

            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Skips ahead to P6, the same screen a finished count leads to, but without the whistle.
        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                if(sharedPref.getBoolean("voz",true) == true){
                    String vprueba= getResources().getString(R.string.pausa);
                    String vorstellung=vprueba+ejercicioNext;
                    ttsManager.initQueue(vorstellung);
                }
                loadFragment(new P6());

            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar half around draws its filled part from the opposite end.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // Created before the first timer starts, since onCountdownFinish and every click path call
        // initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run covers the whole series, e.g. 30 s becomes 30000 ms, with ticks requested
        // every 100 ms.
        long timeLeft = duration*1000;
        new CountDownTimer(timeLeft, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused==false && isCanceled==false){
                    // Integer division truncates, so 29999 ms shows as 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished/ (duration*10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }else{
                    this.cancel();
                }

            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a timer paused by onPause stays paused until continuar.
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
        // Leaving the screen raises isPaused, so the running timer cancels itself at its next
        // tick.
        isPaused = true;
    }


    /**
     * Both timers' finish callbacks land here. It zeroes the bar, plays the whistle and speaks the
     * next exercise if enabled, then moves to P6.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        //verificamos que lo checkbox esten activados
        Context resources = getContext();
        if(sharedPref.getBoolean("pito",true) == true){
            SoundPool.playWhistle(resources);
        }

        if(sharedPref.getBoolean("voz",true) == true){
            String vprueba= getResources().getString(R.string.pausa);
            String vorstellung=vprueba+ejercicioNext;
            ttsManager.initQueue(vorstellung);
        }
        loadFragment(new P6());
    }

    /**
     * Replaces whatever fills content_main. getActivity() must return an activity, so this needs
     * the fragment still attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
