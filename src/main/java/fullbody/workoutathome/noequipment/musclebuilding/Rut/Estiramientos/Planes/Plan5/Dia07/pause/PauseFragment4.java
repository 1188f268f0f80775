/*
 * Runs a rest countdown before the next exercise of the day, loading that exercise's name,
 * animation and details from static fields on Dia07, then replaces itself with M4 when time runs
 * out. A CountDownTimer ticking every 100 ms updates a seconds label and a progress bar. The
 * shared isPaused and isCanceled flags let click handlers and onPause stop it at its next tick.
 * The last remaining time is kept in timeRemaining so the continue button can start a fresh timer
 * from there. The left and right buttons jump to M3 or M4, announcing the target by text-to-speech
 * when the "voz" preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.w.M4;

/**
 * Rest screen shown before the fourth exercise of this day, with a countdown that pauses, resumes,
 * and then moves on to M4.
 */
public class PauseFragment4 extends Fragment{

    /**
     * ejercicio0Name is the exercise before this rest, spoken when going back; the other four
     * describe the upcoming exercise and feed the info intent.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * Rest length in whole seconds; it also scales the progress value.
     */
    private int duration;
    /**
     * Every running timer reads both flags on each tick, and setting either one makes that timer
     * cancel itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick; the continue button restarts from this value.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        final View fragmentLayout = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from Dia07's static fields at view creation, so they must be filled before this
        // fragment is shown; 03 is the previous exercise and 04 the upcoming one.
        ejercicio0Name = Dia07.ejercicio03;
        ejercicioName = Dia07.ejercicio04;
        ejercicioDesc = Dia07.desc04;
        ejercicioGif = Dia07.gif04;
        ejercicioVideo = Dia07.video04;

        TextView title = (TextView) fragmentLayout.findViewById(R.id.titulo);
        title.setText(ejercicioName);

       gifImageView = (GifImageView) fragmentLayout.findViewById(R.id.gifImageView);
         Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the fourth step in the shared layout with a red-tinted icon and a height of 100
        // pixels.
        ImageView ejer4 = (ImageView) fragmentLayout.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer4.getLayoutParams().height = 100;

        final String title1 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) fragmentLayout.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown; it resumes only through the
                // continue button, because onStart restarts just the animation.
                gifImageView.stopAnimation();
                isPaused=true;


                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title1);
                intent.putExtra("desc", desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);

            }
        });

        TextView txtNext = (TextView) fragmentLayout.findViewById(R.id.textPausa);
        txtNext.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must parse as an integer, or parseInt throws, and must be positive, since the
        // progress formula divides by duration*10.
        duration = Integer.parseInt(Dia07.timePause);

        progressBar = (ProgressBar) fragmentLayout.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView    = (TextView) fragmentLayout.findViewById(R.id.timer);

        // Initialised here, before any handler below can call initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final ImageView pause = (ImageView) fragmentLayout.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts count as on when the "voz" key has never been saved.
                if(sharedPref.getBoolean("voz", true)) {
                    String pause="";
                    pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        // Atras
        ImageView left = (ImageView) fragmentLayout.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the running timer cancel at its next tick instead of
                // going on to its own onFinish.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String ejercicio1 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio1);
                }
                Fragment fragment = new M3();
                PauseFragment4.this.loadFragment(fragment );
            }
        });


        ImageView right = (ImageView) fragmentLayout.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String ejercicio2 = ejercicioName;
                    ttsManager.initQueue(ejercicio2);
                }
                Fragment fragment = new M4();
                PauseFragment4.this.loadFragment(fragment );
            }
        });


        // Seconds to milliseconds; a duration of 30 gives 30000.
        long totalDuration = duration * 1000;

        ImageView next = (ImageView) fragmentLayout.findViewById(R.id.continuar);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if(sharedPref.getBoolean("voz", true)) {
                    String weiter="";
                    weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Counts down only what was left; paused at 12400 ms with a 30-second rest, the
                // label restarts at 12 and the bar at 12400/300 = 41.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // millis/(duration*10) equals 100*millis/(duration*1000), so the value
                            // falls from 100 toward 0; with duration 30 and 15000 ms left it is
                            // 50.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress );
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        // Completion here only loads M4; the whistle and announcement belong to
                        // the initial timer below.
                        loadFragment(new M4());
                    }
                }.start();
            }
        });


        // The initial countdown starts as soon as the view is built and covers the full rest.
        new CountDownTimer(totalDuration, 100) {
            public void onTick(long millisUntilFinished) {

                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 2999 ms shows as 2.
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress );
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // The "pito" preference controls the whistle and defaults to on; the bar is then
                // reset to 0 before switching.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String ejercicio2 = ejercicioName;
                    ttsManager.initQueue(ejercicio2);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return fragmentLayout;

    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Restarts only the GIF; a paused countdown stays paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground cancels the timer at its next tick while timeRemaining keeps the
        // resume point.
        isPaused=true;
    }

    public void loadFragment(Fragment fragment){
        // Uses getActivity(), so it must be called while the fragment is attached; the given
        // fragment replaces whatever sits in content_main.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment  );
        fragmentTransaction.commit();
    }
}
