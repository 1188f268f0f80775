/*
 * Runs one timed exercise step. It shows the exercise name and GIF taken from static fields of
 * Dia12, then counts down Dia12.timeSerie seconds while updating a number and a progress bar. The
 * flags isPaused and isCanceled are the only way to stop a countdown: each timer checks them on
 * every tick and cancels itself once either is set, and Play starts a fresh timer from
 * timeRemaining. The arrow buttons and the end of the countdown all leave through loadFragment,
 * going to P13 or P14, with speech and a whistle gated by the "voz" and "pito" preferences.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.p.P14;

public class M13 extends Fragment {

    /**
     * Filled from Dia12's ...13 fields in onCreateView; ejercicioNext takes ejercicio14 and is the
     * name spoken when moving on to P14.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Assigned only near the end of onCreateView, after the listeners that use it are attached;
     * those listeners run on a click, by which point init has been called.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * If either flag is true, the next tick of any running timer cancels that timer. Play clears
     * both flags, the arrow buttons set both, and the info panel, the pause button and onPause set
     * only isPaused.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private int duration;
    /**
     * Milliseconds left as of the last accepted tick. It is 0 until the first tick, so pressing
     * Play before any tick starts a timer of 0 ms.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // The static fields are read on every view creation, so Dia12 must hold this exercise's
        // values before the fragment is shown.
        ejercicio = Dia12.ejercicio13;
        desc = Dia12.desc13;
        gif = Dia12.gif13;
        video = Dia12.video13;
        ejercicioNext = Dia12.ejercicio14;


        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView)rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the anonymous listener capture the values as they were when the view
        // was built.
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView icon = (ImageView) rootView.findViewById(R.id.ejer13);

        // The shared layout gives each step its own icon id (ejer13 here). Only this one gets
        // ic_tool_8 and a height of 100 px.
        icon.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        params.height = 100;

        LinearLayout lySalir = (LinearLayout) rootView.findViewById(R.id.info);
        lySalir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Setting isPaused makes the countdown stop on its next tick while DetailActCls is
                // in front. Play resumes from timeRemaining.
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

        // timeSerie must be a decimal integer; otherwise parseInt throws NumberFormatException and
        // the view is never returned.
        duration = Integer.parseInt(Dia12.timeSerie);

        //********** init Buttons ****************************************
        ImageView btnPlay = (ImageView) rootView.findViewById(R.id.continuar);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each press builds a new timer from timeRemaining instead of reusing the first
                // one. For example, after a pause at 12400 ms, Play counts down those 12400 ms.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Dividing by duration*10 turns remaining ms into a percentage of the
                            // full span. With duration 30, l = 15400 gives 15400 / 300 = 51, and l
                            // = 30000 gives 100.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l; // update remaining time
                        } else {
                            // After a stop, timeRemaining keeps the value from the last accepted
                            // tick, not this l.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        onCountdownFinish();

                    }
                };
                countDownTimer.start();

                // "voz" defaults to true, so speech stays on unless the preference was stored as
                // false.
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

                // Only isPaused is raised, so isCanceled stays false. The timer still stops on its
                // next tick, and Play resumes from timeRemaining.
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

                // Both flags are set first, so the running timer cancels on its next tick instead
                // of reaching onCountdownFinish and loading P14 over P13.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    // Text To Speech

                    String text = getResources().getString(R.string.pausa);
                    String texto = ejercicio;

                    // The pausa string and the current exercise name are joined here with no
                    // separator added.
                    ttsManager.initQueue(text + texto);

                }

                P13 exercisePauseFragment13 = new P13();
                loadFragment(exercisePauseFragment13);

            }
        });

        ImageView btnRight = (ImageView) rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This stops the timer the same way as the left arrow, but it speaks the next
                // exercise and goes to P14, the same target as a finished countdown.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    // Text To Speech

                    String text = getResources().getString(R.string.pausa);
                    String texto = ejercicioNext;

                    ttsManager.initQueue(text + texto);

                }

                P14 exercisePauseFragment14 = new P14();
                loadFragment(exercisePauseFragment14);
            }
        });

        //********** init Buttons ********************************************

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The bar is drawn turned by 180 degrees, while setProgress still counts from 100 down to
        // 0.
        progressBar.setRotation(180); //Rotacion de empezar

        textView = (TextView) rootView.findViewById(R.id.timer);

        // for TextToSpeech
        ttsManager = new TTSManager();
        // Speech is initialised after the listeners are attached. That is enough, because no click
        // can be handled before onCreateView returns.
        ttsManager.init(getContext());

        // The product is computed in int and then widened to long: duration 30 gives 30000 ms.
        long initialTime = duration * 1000; // in milliseconds
        // This first timer starts as soon as the view is built, without pressing Play, and it
        // shares the pause flags and timeRemaining with the timers Play creates.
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
        // The animation restarts on every onStart even if the countdown is still paused.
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
        // Raising isPaused stops the countdown when the fragment leaves the foreground, for
        // example while DetailActCls is open. Nothing clears it on return, so the user must press
        // Play.
        isPaused = true;
    }

    /**
     * Reached from onFinish of whichever timer runs out. It empties the bar, whistles if "pito" is
     * on (default true), announces the next exercise, and then replaces this step with P14.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            // Text To Speech
            String text = getResources().getString(R.string.pausa);
            String texto = ejercicioNext;
            ttsManager.initQueue(text + texto);

        }


        P14 exercisePauseFragment14 = new P14();
        loadFragment(exercisePauseFragment14);


    }

    public void loadFragment(Fragment fragment) {
        // Swaps whatever fills content_main in the host activity's support FragmentManager and
        // commits. This goes through getActivity(), so the fragment must still be attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }



}
