/*
 * Runs the rest countdown between two exercises of the Dia21 routine. onCreateView fills the
 * screen from Dia21's static exercise data, wires the control buttons and starts a countdown whose
 * ticks update the timer text and the progress bar. The countdown and the buttons share the
 * isPaused, isCanceled and timeRemaining fields: a tick that sees either flag set cancels its own
 * timer, and continuar resumes by starting a fresh timer from the last timeRemaining. Every way
 * out, whether the timer ending or a navigation button, goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.fragments.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.w.M2;

/**
 * Rest screen shown before exercise 2 of Dia21. It counts down Dia21.timePause seconds, then
 * replaces itself with M2. Back goes to ExerciseFragment and forward goes to M2.
 */
public class P2 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Dia21.timePause; it also sets the scale for the
     * progress percentage.
     */
    private int duration;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, back, forward and onPause; once true, the next tick of a running timer
     * cancels that timer instead of updating the view.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and forward, which leave this screen; continuar clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continuar restarts from this value. It
     * starts at 0, so tapping continuar before any tick has run starts a 0 ms timer.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is the previous exercise's name and is spoken only by back; the other four
     * describe the upcoming exercise.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia21.ejercicio01;

        ejercicioName = Dia21.ejercicio02;
        ejercicioDesc = Dia21.desc02;
        ejercicioGif = Dia21.gif02;
        ejercicioVideo = Dia21.video02;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks position 2 in the layout's exercise strip by tinting its icon red and setting its
        // height to 100 pixels.
        ImageView ejarc = view.findViewById(R.id.ejer2);
        ejarc.setImageResource(R.drawable.ic_ejercicios);
        ejarc.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejarc.getLayoutParams().height = 100;

        // Copied into locals so that the info listener can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        final LinearLayout pos2 = view.findViewById(R.id.info);
        pos2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the countdown, and it stays stopped after the
                // user returns until continuar is tapped.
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

        TextView tvPausa = view.findViewById(R.id.textPausa);
        tvPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string; for example, "10" gives 10.
        duration = Integer.parseInt(Dia21.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is flipped so that the falling progress value drains toward the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int before widening to long; for example, a duration of 10
        // gives 10000 ms.
        final long alarmTime = (duration * 1000);

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing leaves isCanceled false, so continuar can resume from timeRemaining; the
                // spoken pause cue depends on "voz", which defaults to true.
                gifImageView.stopAnimation();
                isPaused =true;
                if(sharedPref.getBoolean("voz",true)){
                    String ttsPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ttsPausa);
                }

            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the running countdown before leaving, and the spoken name is the
                // previous exercise's.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String  nameExercise = ejercicio0Name;
                    ttsManager.initQueue(nameExercise);
                }
                loadFragment(new ExerciseFragment());
            }
        });
        ImageView nexto = view.findViewById(R.id.right);
        nexto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest: the countdown is stopped and the upcoming exercise is announced
                // at once.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String  nameExercise = ejercicioName;
                    ttsManager.initQueue(nameExercise);
                }
                loadFragment(new M2());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String ttsContinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ttsContinuar);
                }

                // A resume replaces the cancelled timer with a new one started from timeRemaining
                // instead of restarting the old one.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long timeInMilliseconds = timeRemaining;
                new CountDownTimer(timeInMilliseconds, 100)
                {
                    @Override
                    public void onTick(long millisUntilFinished)
                    {

                        if(!isPaused&&!isCanceled){
                            textView.setText(String.valueOf((millisUntilFinished / 1000)));
                            // This gives the percentage of the rest still left: with duration 10
                            // and 7000 ms to go, 7000 / 100 = 70, and at the start 10000 / 100 =
                            // 100.
                            int progreso = (int)(millisUntilFinished/(duration*10));
                            progressBar.setProgress(progreso);

                            timeRemaining = millisUntilFinished;
                        }else {
                            this.cancel();
                        }


                    }

                    @Override
                    public void onFinish()
                    {


                        // Unlike the first timer, a resumed timer ends with no whistle and no
                        // spoken name.
                        loadFragment(new M2());
                    }
                }.start();


            }
        });


        // The initial countdown, started once for each onCreateView.
        new CountDownTimer(alarmTime, 100)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                if(!isPaused&&!isCanceled){
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));
                    int progreso = (int)(millisUntilFinished/(duration*10));
                    progressBar.setProgress(progreso);

                    timeRemaining = millisUntilFinished;
                }else {
                    this.cancel();
                }



            }

            @Override
            public void onFinish()
            {
                // The whistle and the spoken name are controlled by the "pito" and "voz"
                // preferences, both true by default.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    String  nameExercise = ejercicioName;
                    ttsManager.initQueue(nameExercise);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts only the GIF; a countdown stopped by onPause is not resumed here.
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
        // Leaving the foreground stops the countdown on its next tick; only continuar starts it
        // again.
        isPaused = true;



    }

    /**
     * Swaps the content_main container to the given fragment. getActivity() is dereferenced, so
     * this needs the fragment to be attached, and commit schedules the change instead of running
     * it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
