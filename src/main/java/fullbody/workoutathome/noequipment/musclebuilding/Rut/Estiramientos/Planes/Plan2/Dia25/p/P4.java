/*
 * Counts down the rest period before the fourth exercise and then hands over to
 * ExerciseTimerFragment4. onCreateView copies the exercise data from Dia25's static fields and
 * starts a CountDownTimer that redraws the seconds and the progress bar every 100 ms. The button
 * listeners, onPause and every running timer share the isPaused and isCanceled flags and
 * timeRemaining. A tick that sees either flag set cancels its own timer, and continue starts a new
 * timer from the stored remainder. All screen changes go through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.timerfragments.ExerciseTimerFragment3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.timerfragments.ExerciseTimerFragment4;

/**
 * Rest screen shown before the exercise read from Dia25's 04 fields. A countdown of
 * Dia25.timePause seconds runs, then ExerciseTimerFragment4 replaces this fragment. Pause,
 * continue, info, left and
 * right buttons control the countdown.
 */
public class P4 extends Fragment {


    /**
     * Created in onCreateView, so the speak methods can only run after the view has been built.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds parsed from Dia25.timePause. It sets the countdown length and is also the
     * divisor for the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue. Timers read it on
     * each tick, so setting it stops them within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused. It stays 0 until the first
     * such tick.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

       // ejercicio0Name holds the previous exercise (03). The left button announces it when
       // stepping back to ExerciseTimerFragment3.
       ejercicio0Name = Dia25.ejercicio03;
       ejercicioName = Dia25.ejercicio04;
       ejercicioDesc = Dia25.desc04;
       ejercicioGif = Dia25.gif04;
       ejercicioVideo = Dia25.video04;

       TextView titu = root.findViewById(R.id.titulo);
       titu.setText(ejercicioName);


        gifImageView = root.findViewById(R.id.gifImageView);


        // Glide loads the exercise gif into the view. The animation itself starts and stops in
        // onStart and onStop.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        ImageView ejecimg = root.findViewById(R.id.ejer4);
        ejecimg.setImageResource(R.drawable.ic_ejercicios);

        // Tints the ejer4 icon red through SRC_IN, which keeps the icon's shape. The height of 100
        // is in pixels because layout params take raw pixels.
        ejecimg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ejecimg.getLayoutParams().height = 100;


        // Final copies let the anonymous info listener read the values as they were when the view
        // was created.
        final String titu3 = ejercicioName;
        final String des3 = ejercicioDesc;
        final String g3 = ejercicioGif;
        final String v3 = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Pausing before the detail screen opens stops the countdown there. After
                // returning, the user must press continue to resume it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu3);
                i.putExtra("desc", des3);
                i.putExtra("gif", g3);
                i.putExtra("video", v3);
                startActivity(i);
            }
        });



        TextView textPause = root.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not plain integer text.
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it draw from the opposite end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);



        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "10" gives 10 * 1000 = 10000 ms.
        long timeLimit = duration * 1000;



        ImageView btn_time_pausa = root.findViewById(R.id.pausa);
        btn_time_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifImageView.stopAnimation();
                // Only isPaused is set, so continue can resume. timeRemaining keeps the value from
                // the last tick.
                isPaused = true;

                // The "voz" preference turns all spoken prompts on or off and defaults to on when
                // unset.
                if (sharedPref.getBoolean("voz", true)) {
                    speakOutPausa();
                }

            }
        });

        ImageView btn_time_left = root.findViewById(R.id.left);
        btn_time_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                isPaused = true;
                // isCanceled stops the timer for good unless continue clears it. Without it, the
                // old timer could finish and load ExerciseTimerFragment4 after navigation.
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    speakOutLeft();
                }


                ExerciseTimerFragment3 fragment;
                fragment = new ExerciseTimerFragment3();
                loadFragment(fragment);
            }
        });
        ImageView btn_time_right = root.findViewById(R.id.right);
        btn_time_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Cancelling the pending timer keeps its onFinish from loading
                // ExerciseTimerFragment4 again after this jump.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    speakOutRight();
                }


                ExerciseTimerFragment4 fragment;
                fragment = new ExerciseTimerFragment4();
                loadFragment(fragment);
            }
        });
        ImageView btn_time_continuar = root.findViewById(R.id.continuar);
        btn_time_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    speakOutWeiter();
                }


                // Both flags are cleared, so ticks of the new timer are not cancelled.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;



                long mili;
                // Resumes from what the last running tick left. If continue is pressed before any
                // tick ran, this is 0.
                mili = timeRemaining;

                // A fresh timer for only the remaining time. Its finish skips the whistle and
                // speech and goes straight to ExerciseTimerFragment4.
                new CountDownTimer(mili, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            int seconds = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(seconds));
                            // remaining time as a percentage of the pause
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 10 and 7500 ms left, this gives 7500 / (10 * 10) = 75,
                            // and 100 at the very start.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {
                        ExerciseTimerFragment4 fragment;
                        fragment = new ExerciseTimerFragment4();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });


        new CountDownTimer(timeLimit, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    // Cancelling from inside a tick is the only way a paused timer stops. The
                    // flags are read here, not when the buttons are pressed.
                    cancel();
                } else {

                    int seconds = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(seconds));
                    // remaining time as a percentage of the pause
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {

                // The "pito" preference gates the whistle and defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    speakOut();
                }


                // The last tick can leave the bar above 0, because ticks come only every 100 ms.
                progressBar.setProgress(0);
                ExerciseTimerFragment4 fragment;
                fragment = new ExerciseTimerFragment4();
                loadFragment(fragment);


            }
        }.start();


        return root;
    }


    private void speakOutLeft() {

        // Speaks the 03 exercise's name, which was stored in ejercicio0Name.
        String speechLeft = ejercicio0Name;

        // Speaks the previous exercise's name, matching the move back to ExerciseTimerFragment3.
        ttsManager.initQueue(speechLeft);


    }

    private void speakOutRight() {

        String speechRight = ejercicioName;

        ttsManager.initQueue(speechRight);


    }

    private void speakOutPausa() {

        // Reads the spoken text from the sn_pause string resource, so it follows the device's
        // locale.
        String speechPausa = getResources().getString(R.string.sn_pause);

        ttsManager.initQueue(speechPausa);


    }

    private void speakOutWeiter() {

        String speechWeiter = getResources().getString(R.string.sn_weiter);

        ttsManager.initQueue(speechWeiter);


    }

    private void speakOut() {

        // Announces the exercise that is about to start once the rest ends.
        String speech = ejercicioName;

       ttsManager.initQueue(speech);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible, so the gif restarts after returning from
        // the detail screen.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown. It does not resume on its own when the
        // fragment returns, so continue is needed.
        isPaused = true;

    }




    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment is in content_main, this one included. commit only schedules
        // the change, so it happens after the current callback returns.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }





}
