/*
 * Runs the last timed step of Dia12's sequence (the ...15 fields), showing its name and GIF and
 * counting down timeSerie seconds. Every timer reads the shared isPaused and isCanceled flags on
 * each tick and cancels itself when either is set; timeRemaining keeps the last accepted value so
 * Play can start a replacement timer. With no following exercise, the right arrow is hidden, and
 * the countdown's end shows the end text, stops the GIF and loads MFinal through loadFragment. The
 * left arrow instead goes to P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.exercise.MFinal;

public class M15 extends Fragment {

    /**
     * Unlike the earlier steps there is no ejercicioNext, since nothing follows this exercise.
     */
    String ejercicio, desc, gif, video;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Assigned late in onCreateView; listeners use it only on click, after init.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Any set flag stops a running timer on its next tick; Play clears both, the left arrow sets
     * both, and the info panel, the pause button and onPause set isPaused.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private int duration;
    /**
     * Milliseconds left at the last accepted tick; 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // These values are read from Dia12 each time the view is built, so they must be set
        // beforehand.
        ejercicio = Dia12.ejercicio15;
        desc = Dia12.desc15;
        gif = Dia12.gif15;
        video = Dia12.video15;


        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView)rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies for the info listener, frozen at view creation.
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView icon = (ImageView) rootView.findViewById(R.id.ejer15);

        // ejer15 is this step's icon id in the shared layout; it gets ic_tool_8 and a 100 px
        // height.
        icon.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        params.height = 100;

        LinearLayout lySalir = (LinearLayout) rootView.findViewById(R.id.info);
        lySalir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The countdown stops on its next tick while DetailActCls is shown; Play resumes
                // it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gifUrl);
                i.putExtra("video", videoUrl);
                startActivity(i);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie throws NumberFormatException here.
        duration = Integer.parseInt(Dia12.timeSerie);

        //********** init Buttons ****************************************
        ImageView btnPlay = (ImageView) rootView.findViewById(R.id.continuar);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Play makes a new timer from timeRemaining. For example, paused at 5300 ms, it
                // counts 5300 ms.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // This is a percentage of the whole span: with duration 25, l = 5300
                            // gives 5300 / 250 = 21.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l; // update remaining time
                        } else {
                            // timeRemaining keeps the previous accepted tick, not this l.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        onCountdownFinish();

                    }
                };
                countDownTimer.start();

                // "voz" counts as on when it was never stored.
                if (sharedPref.getBoolean("voz", true)) {

                    // Text To Speech
                    String text = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(text);

                }

            }
        });

        ImageView btnPause = (ImageView) rootView.findViewById(R.id.pausa);

        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only isPaused is set; the timer stops within a tick and Play continues from
                // timeRemaining.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {

                    // Text To Speech

                    String text = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(text);

                }

                isPaused = true;

            }
        });

        ImageView btnLeft = (ImageView) rootView.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are raised before switching, so the timer cancels itself instead of
                // later running onCountdownFinish and loading MFinal over P15.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    // Text To Speech

                    String text = getResources().getString(R.string.pausa);
                    String texto = ejercicio;

                    // The pausa text and the exercise name are concatenated with no separator.
                    ttsManager.initQueue(text + texto);

                }

                P15 exercisePauseFragment15 = new P15();
                loadFragment(exercisePauseFragment15);

            }
        });

        ImageView btnRight = (ImageView) rootView.findViewById(R.id.right);
        // GONE also removes the arrow's space from the layout. No listener is attached, as there
        // is no next step.
        btnRight.setVisibility(View.GONE);

        //********** init Buttons ********************************************

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees and its value drops from 100 to 0.
        progressBar.setRotation(180); //Rotacion de empezar

        textView = (TextView) rootView.findViewById(R.id.timer);

        // for TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int product widened to long: duration 25 gives 25000 ms.
        long initialTime = duration * 1000; // in milliseconds
        // Starts at view creation and shares the flags and timeRemaining with any Play timers.
        CountDownTimer countDownTimer = new CountDownTimer(initialTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // update remaining time
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                onCountdownFinish();

            }
        };
        countDownTimer.start();



        return rootView;
    }

    //Start Animate
    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts on each onStart even while the countdown is paused.
        gifImageView.startAnimation();
    }

    //Stop gif
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The pause survives a return to the foreground; Play must be pressed to continue.
        isPaused = true;
    }

    /**
     * Called when either timer runs out. Besides zeroing the bar, it shows the end text and stops
     * the GIF, whistles if "pito" is on, speaks the end text instead of a next exercise, and
     * replaces this step with MFinal.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            // Text To Speech
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);

        }

        MFinal mFinal = new MFinal();
        loadFragment(mFinal);


    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main and commits; getActivity() requires the fragment to
        // still be attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }



}
