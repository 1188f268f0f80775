/*
 * Runs a timed exercise screen for the first exercise of Dia28. It reads that exercise's name,
 * description, gif and video from Dia28 statics, animates the gif and counts down Dia28.timeSerie
 * seconds. Each tick updates a seconds label and a progress bar and saves the milliseconds left in
 * timeRemaining. The pause-type buttons and onPause only set a flag, and the running timer cancels
 * itself on its next tick; continue then starts a fresh timer from timeRemaining. When time runs
 * out or "right" is pressed, the next exercise is announced and the activity's content_main is
 * replaced with P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.p.P2;

public class M1 extends Fragment {
    private SharedPreferences sharedPref;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    String video, desc, gif, ejercicio, ejercicioNext;
    /**
     * Every tick of either timer reads isPaused and isCanceled; setting either one makes the
     * running timer cancel itself at its next tick, so a stop takes effect within one tick
     * interval.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick; continue uses this value as the starting point
     * of its new timer.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This screen shows exercise 01 from the Dia28 statics, and ejercicio02 is used only in
        // the spoken announcement of what comes next.
        ejercicio = Dia28.ejercicio01;
        desc = Dia28.desc01;
        gif = Dia28.gif01;
        video = Dia28.video01;
        ejercicioNext = Dia28.ejercicio02;


        TextView titulo =  rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info listener below and passed to DetailActCls as the
        // "titulo", "desc", "gif" and "video" extras.
        String nombre = ejercicio;
        String description = desc;
        String img = gif;
        String vid = video;

        // The ejer1 icon marks the current position in the exercise strip; height 100 is in raw
        // pixels because layout params take pixels.
        ImageView ejer01 = (ImageView) rootView.findViewById(R.id.ejer1);
        ejer01.setImageResource(R.drawable.ic_tool_8);
        ejer01.getLayoutParams().height = 100;
        ejer01.getLayoutParams().height = 100;


        /* Open exercise details */
        ((LinearLayout) rootView.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown just as the pause button does, so the
                // user must press continue after returning.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",nombre);
                intent.putExtra("desc",description);
                intent.putExtra("gif",img);
                intent.putExtra("video",vid);
                startActivity(intent);
            }
        });

        /* Preferences and set duration */
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia28.timeSerie must be a decimal integer string of seconds, or parseInt throws
        // NumberFormatException here and the view is never created.
        duration = Integer.parseInt(Dia28.timeSerie);

        /* Continue: resume the countdown from the remaining time */
        ((ImageView) rootView.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Starts from the value saved by the last tick; because this local shadows the
                // field, the new timer writes back through M1.this.timeRemaining.
                long timeRemaining = M1.this.timeRemaining;

                new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long leftTime) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(leftTime/1000)); //seconds
                            // Progress is the percent of the duration still left, since
                            // duration*10 is one percent of duration*1000 ms; with duration 30 and
                            // 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (leftTime / (duration * 10));
                            progressBar.setProgress(progress);
                            M1.this.timeRemaining = leftTime;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference defaults to true, so speech stays on unless it has been
                // switched off explicitly.
                if (sharedPref.getBoolean("voz", true)){
                    String audiotext = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(audiotext);
                }
            }
        });

        /* Pause */
        ((ImageView) rootView.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String audiotext = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(audiotext);
                }
                isPaused = true;
            }
        });

        ((ImageView) rootView.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Left behaves exactly like pause on this screen and does not navigate anywhere.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String audiotext = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(audiotext);
                }
                isPaused = true;
            }
        });

        ((ImageView) rootView.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                isPaused = true;
                // isCanceled makes the running timer cancel itself on its next tick, so its
                // onFinish cannot later load P2 a second time.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String text01 = getResources().getString(R.string.pausa);
                    String text02 = ejercicioNext;
                    String audiotext = text01+text02;
                    ttsManager.initQueue(audiotext);
                }
                loadFragment(new P2());
            }
        });

        /* Progress bar and timer */
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as progress falls from 100
        // toward 0.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        /* Text-to-speech */
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

       // The initial countdown starts at once with the full duration in milliseconds; for example,
       // timeSerie "30" gives 30000 ms.
       new CountDownTimer(duration * 1000, 100 ) {
            @Override
            public void onTick(long leftTime) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(leftTime / 1000));//seconds
                    int progress = (int) (leftTime / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = leftTime;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    /* Gif animation follows the fragment lifecycle */
    @Override
    public void onStart() {
        super.onStart();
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
        // Stops the countdown whenever the fragment leaves the foreground; nothing restarts it
        // automatically, so the user resumes with continue.
        isPaused = true;
    }


    /* When the countdown ends, move to the pause fragment */
    private void onCountdownFinish() {
        // Both timers end through this shared path: the bar goes to zero, an optional whistle
        // plays ("pito", default on), the pausa text is spoken with the next exercise name, then
        // the screen switches to P2.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)){SoundPool.playWhistle(getContext());}
        if (sharedPref.getBoolean("voz", true)){
            String text01 = getResources().getString(R.string.pausa);
            String text02 = ejercicioNext;
            String audiotext = text01+text02;
            ttsManager.initQueue(audiotext);
        }
        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must be attached, since getActivity() is dereferenced. replace removes
        // whatever occupies content_main, and commit only schedules the change.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
