/*
 * Runs one timed exercise of the Ent03 routine. It reads the exercise's title, description, GIF
 * and video from static fields on Ent03Activity, shows the GIF with Glide, and counts down a
 * series of Ent03Activity.timeSerie seconds. A timer ticking every 100 ms drives a seconds readout
 * and a rotated progress bar. Pausing works through the shared isPaused and isCanceled flags: the
 * running timer checks them on its next tick and cancels itself, timeRemaining keeps the last
 * ticked value, and the continue button starts a new timer from that value. When the countdown
 * ends, or the right button is pressed, it may whistle, speaks the next exercise's name and swaps
 * in ExercisePauseFragment2 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.pause.ExercisePauseFragment2;

public class M1 extends Fragment {

    private SharedPreferences sharedPref;

    /**
     * Series length in whole seconds, parsed from Ent03Activity.timeSerie; every tick also uses it
     * as the base of the progress divisor.
     */
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * Read by each tick of any running timer; while true, that timer cancels itself instead of
     * updating the views. The pause button, the left button, the info panel and onPause all stop
     * the countdown this way.
     */
    private boolean isPaused = false;
    /**
     * Set by the skip button just before leaving, so that a timer still running stops on its next
     * tick; the continue button clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // The exercise data comes from static fields, so Ent03Activity must have filled them
        // before this view is created; ejercicioNext is used only in spoken announcements.
        ejercicio = Ent03Activity.ejercicio01;
        desc = Ent03Activity.desc01;
        gif = Ent03Activity.gif01;
        video = Ent03Activity.video01;
        ejercicioNext = Ent03Activity.ejercicio02;



        TextView ejerText = rootView.findViewById(R.id.titulo);
        ejerText.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Final copies of the values read above, captured by the info listener for its intent
        // extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Marks this exercise's slot (ejer1) with the ic_tool_8 icon and sets its height to 100
        // pixels, which takes effect when the view is first laid out.
        ImageView firstImage = rootView.findViewById(R.id.ejer1);
        firstImage.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = firstImage.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            // Opening the detail screen freezes the countdown through isPaused; it stays frozen
            // until the continue button is pressed.
            gifImageView.stopAnimation();
            isPaused = true;

            Intent i = new Intent(getContext(), DetailActCls.class);
            i.putExtra("titulo", titu);
            i.putExtra("desc",des);
            i.putExtra("gif", g);
            i.putExtra("video", v);
            startActivity(i);
            }
        });



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a numeric string of seconds, or parseInt throws NumberFormatException;
        // a value of zero would make the progress division in onTick throw ArithmeticException.
        duration = Integer.parseInt(Ent03Activity.timeSerie);


        ImageView tweet = rootView.findViewById(R.id.continuar);
        tweet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Resume: clears both flags and starts a fresh timer from timeRemaining, because
                // the paused timer has already canceled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This local hides the field of the same name, which is why the tick below reads
                // M1.this.duration to get the seconds.
                long duration = timeRemaining;

                new CountDownTimer(duration, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Shows whole seconds, truncated; for example 15999 ms shows as 15.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the share of the series left, from 100 down to 0. The total is
                            // duration*1000 ms, so dividing by duration*10 yields a percentage;
                            // for a 30 s series with 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished/(M1.this.duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();


                // The voz preference counts as true when it was never set, so spoken announcements
                // are on unless the user turned them off.
                if (sharedPref.getBoolean("voz", true)) {

                    String speak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speak);
                }
            }
        });


        ImageView t = rootView.findViewById(R.id.pausa);
        t.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {

                    String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);
                }
                isPaused = true;
            }
        });



        // In this fragment the left button does the same as the pause button: it stops the GIF,
        // announces the pause and sets isPaused.
        ImageView reset = rootView.findViewById(R.id.left);
        reset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {

                    String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);
                }
                isPaused = true;
            }
        });


        ImageView skipped = rootView.findViewById(R.id.right);
        skipped.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Both flags are set so that the timer still running cancels on its next tick
                // instead of writing to the views after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pause string followed by the next exercise's name, the same
                    // message the finish path uses.
                    String speak = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(speak);
                }

                //Los siguientes codigos  se utilizan para cargar el siguiente entrenamiento

                Fragment NuevoFragment = new ExercisePauseFragment2();
                loadFragment(NuevoFragment);
            }
        });



        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        //Esto hace girar el progressbar hacia el otro lado
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);

        // Inicializa el TTS
        ttsManager = new TTSManager();
        // The click listeners above use ttsManager, progressBar and textView, which are only
        // assigned here. The listeners run only after onCreateView returns, so by then all three
        // hold these values.
        ttsManager.init(getContext());


        // Converts the series to milliseconds for the first timer; for example, 30 s gives 30000
        // ms, ticked every 100 ms.
        long duration = this.duration * 1000;





        // The first countdown starts as soon as the view is built and uses the same tick logic as
        // the resume timer.
        new CountDownTimer(duration, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished/(M1.this.duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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

    @Override
    public void onStart(){

        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, for example after
        // returning from the detail screen. The countdown stays paused until the continue button
        // is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground sets isPaused, so the timer cancels itself on its next tick
        // instead of running while the screen is hidden.
        isPaused = true;
    }

    /**
     * Called when a timer reaches its end. It empties the bar, whistles if the pito preference
     * allows it (true when unset), announces the next exercise, then moves to the pause fragment.
     */
    private void onCountdownFinish() {


        progressBar.setProgress(0);

        // Reproduce el sonido del pito, cuando acaba
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        
        if (sharedPref.getBoolean("voz", true)) {
        String speak = getResources().getString(R.string.pausa) + ejercicioNext;
        ttsManager.initQueue(speak);
        }

        Fragment NuevoFragment = new ExercisePauseFragment2();
        loadFragment(NuevoFragment);

    }



    /**
     * Replaces whatever is in the activity's content_main container with the given fragment and
     * commits. The fragment must still be attached, because getActivity() is dereferenced.
     */
    public void loadFragment (Fragment NuevoFragment){


        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main,NuevoFragment);
        fragmentTransaction.commit();
    }
}
