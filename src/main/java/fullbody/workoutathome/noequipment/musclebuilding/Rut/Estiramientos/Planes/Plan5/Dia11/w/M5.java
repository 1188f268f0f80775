/*
 * Runs the timed screen for exercise 05 of Dia11. It shows the exercise title and GIF, then counts
 * down Dia11.timeSerie seconds on a progress bar and a seconds label. When the countdown ends it
 * whistles, announces the next exercise and replaces itself with P6. Pause, the info panel and
 * onPause set isPaused, and the running timer then cancels itself on its next tick; timeRemaining
 * keeps the milliseconds that were left, and continue starts a new timer from that value. Back and
 * next also set isCanceled and swap in P5 or P6. Spoken cues depend on the "voz" preference and
 * the whistle on "pito"; both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.p.P6;

public class M5 extends Fragment {
    /**
     * Exercise length in seconds, parsed from Dia11.timeSerie. It sets the first timer's length
     * and is also the divisor that turns remaining milliseconds into progress.
     */
    private int duration;
    String ejercicio,desc,gif,video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Every timer checks this flag, together with isCanceled, on each tick and calls cancel() on
     * itself once it is set. No other code in this class stops a timer early.
     */
    private boolean isPaused=false;
    /**
     * Set by back and next. A timer still running on this screen then stops at its next tick
     * instead of counting on. Continue clears it again.
     */
    private boolean isCanceled=false;
    /**
     * Milliseconds left at the last tick that ran unpaused. It stays 0 until the first such tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The exercise data comes from static fields of Dia11: slot 05 for this screen, plus the
        // name in slot 06 for the "next" announcement.
        ejercicio = Dia11.ejercicio05;
        desc = Dia11.desc05;
        gif = Dia11.gif05;
        video = Dia11.video05;
        ejercicioNext = Dia11.ejercicio06;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals for the info listener, holding the values as they were when the view was
        // created.
        final String title= ejercicio;
        final String description= desc;
        final String gifUrl= gif;
        final String videoUrl= video;


        final ImageView ejer_img= v.findViewById(R.id.ejer5);
        ejer_img.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams heights are in pixels, so this fixes the icon at 100 px.
        ejer_img.getLayoutParams().height = 100;


        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and nothing resumes it on
                // return; the user has to press continue.
                isPaused=true;
                Intent detalle = new Intent(getContext(), DetailActCls.class);
                detalle.putExtra("titulo",title );
                detalle.putExtra("desc",description);
                detalle.putExtra("gif",gifUrl );
                detalle.putExtra("video", videoUrl);
                startActivity(detalle);
            }});

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timeSerie value that is not an integer string throws NumberFormatException here,
        // before the countdown starts.
        duration=Integer.parseInt(Dia11.timeSerie);
        ImageView cont = v.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;

                // resume from the time left when paused
                long countdownDuration =timeRemaining;
                long countdownInterval = 100;
                // Each press creates another timer whose tick logic matches the first timer's, so
                // progress picks up where the pause left it.
                new CountDownTimer(countdownDuration,countdownInterval){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused&&!isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30 the divisor is 300, so 30000 ms left gives 100 and
                            // 15000 ms gives 50. Progress therefore falls from 100 toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{cancel();}
                    }


                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if(sharedPref.getBoolean("voz",true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)){
                    String pause = getResources().getString(R.string.sn_pause);
                 ttsManager.initQueue(pause);

                }
                // The running timer sees this within about one 100 ms tick and cancels itself;
                // timeRemaining keeps the value from its last active tick.
                isPaused=true;
            }
        });

        ImageView back = v.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                if(sharedPref.getBoolean("voz",true)){
                    String pausa = getResources().getString(R.string.pausa);
                    // Back announces this exercise's own name, whereas next and the finish
                    // announce ejercicioNext.
                    ttsManager.initQueue(pausa+ejercicio);
                }
                loadFragment(new P5());
            }
        });

        ImageView next = v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                if(sharedPref.getBoolean("voz",true)){
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa+ejercicioNext);
                }
                loadFragment(new P6());
            }
        });

        //PROGRESS BAR COUNTDOWN
        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain in the mirrored direction as progress drops.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // The manager is created after the listeners are set, but every use happens in a click or
        // timer callback, and those run only after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds here (30 becomes 30000), with a tick every 100 ms.
        long countdownDuration = duration*1000;
        long countdownInterval = 100;
        new CountDownTimer(countdownDuration,countdownInterval){
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused&&!isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{cancel();}
            }


            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. A countdown stopped by onPause stays stopped until continue
        // is pressed.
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
        // When the fragment leaves the foreground, the timer cancels itself on its next tick, and
        // timeRemaining holds the spot for continue.
        isPaused=true;
        }

    private void onCountdownFinish() {
        // The bar is reset to 0 because the last tick may have left it slightly above zero.
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());}
        if(sharedPref.getBoolean("voz",true)){
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa+ejercicioNext);
        }
        // The natural end leads to the same fragment as the next button.
        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        // The replacement goes into content_main of the host activity; commit() schedules it
        // rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
