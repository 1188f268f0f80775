/*
 * Runs the timed step for the fourteenth exercise of the day, using Dia25's static name,
 * description, GIF and video fields and a countdown of Dia25.timeSerie seconds. Each 100 ms tick
 * of the CountDownTimer refreshes the seconds label and the reversed progress bar and saves
 * timeRemaining. Pause, info, the arrows and onPause set flags that make the live timer cancel
 * itself on its next tick, and Continue builds a new timer from the saved time. Finishing or
 * pressing right replaces this fragment with P15; left loads P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.p.P15;

public class M14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Whole seconds from Dia25.timeSerie; used both for the timer length and to scale progress.
     */
    private int duration;
    private SharedPreferences sharedPref;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    /**
     * Shared stop signals for whichever timer is running, checked at the start of each tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every tick that is not cancelled; Continue reads it as the new timer's length.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root= inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio=Dia25.ejercicio14;
        desc=Dia25.desc14;
        gif=Dia25.gif14;
        video=Dia25.video14;
        // Used for the announcement when the step ends or the user skips forward.
        ejercicioNext=Dia25.ejercicio15;

        TextView title= (TextView) root.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String ejercicioNombre = ejercicio;
        final String ejercicioDesc = desc;
        final String gifImage = gif;



        ImageView tool= (ImageView) root.findViewById(R.id.ejer14);
        int img=R.drawable.ic_tool_8;
        tool.setImageResource(img);
        // Set in pixels, not density-independent units.
        tool.getLayoutParams().height = 100;



        LinearLayout info= (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details screen halts the countdown; the user must press Continue on
                // return.
                isPaused = true;
                Intent i=new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",ejercicioNombre);
                i.putExtra("desc",ejercicioDesc);
                i.putExtra("gif",gifImage);
                i.putExtra("video",video);
                startActivity(i);
            }});

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw here, before any timer exists.
        duration = Integer.parseInt(Dia25.timeSerie);

        ImageView continuar=root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused=false;
                // Cleared first so the timer created below is not cancelled on its first tick.
                isCanceled = false;
                long timeRemaining2 = timeRemaining;
                new CountDownTimer(timeRemaining2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Percentage left: for duration 45 the divisor is 450, and 22500 ms
                            // remaining gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The cue is queued after the timer has started, so speech and counting run
                // together.
                if(sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }});

        ImageView pausa=root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The running timer sees this on its next tick and cancels, leaving timeRemaining
                // at that tick's value.
                isPaused=true;
            }});

        ImageView left=root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused=true;
                // Ensures the old timer cannot finish later and load P15 on top of the fragment
                // chosen here.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Repeats the current exercise's name, since left reloads P14 for this same
                    // step.
                    ttsManager.initQueue(text+ejercicio);
                }

                Fragment fragment = new P14();
                loadFragment(fragment);
            }});

        ImageView right=root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Announces the following exercise because right skips ahead to P15.
                    ttsManager.initQueue(text+ejercicioNext);
                }

                Fragment fragment = new P15();
                loadFragment(fragment);
            }});

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Listeners use ttsManager only when clicked, which happens after this assignment has run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // 45 seconds becomes 45000 ms for the timer.
        long duration2 = duration * 1000;
        // Start the countdown timer
        new CountDownTimer(duration2, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    long seconds = millisUntilFinished / 1000;
                    // Integer division drops the fraction, so 999 ms shows 0.
                    textView.setText(String.valueOf(seconds));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start our animation
        gifImageView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Stop our animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop our animation
        gifImageView.stopAnimation();
        // The timer stops on its next tick once the fragment is paused; returning does not restart
        // it.
        isPaused = true;
    }

    /**
     * Called by the initial timer and by any timer made by Continue; it zeroes the bar, whistles
     * if "pito" is on, speaks the next exercise if "voz" is on, then loads P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz",true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text+ejercicioNext);
        }

        Fragment fragment = new P15();
        loadFragment(fragment);
    }

    /**
     * Needs a still-attached fragment because it reaches the activity's fragment manager; the
     * transaction is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
